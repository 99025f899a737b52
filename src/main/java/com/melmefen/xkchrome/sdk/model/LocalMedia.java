package com.melmefen.xkchrome.sdk.model;

/**
 * One image or video of the device's media store, as a gallery page lists it. realPath is the
 * file path; dateAddedTime is in seconds and duration in ms (0 for images).
 */
public class LocalMedia {
    private long id;
    private String realPath;
    private String mimeType;
    private int orientation;
    private int width;
    private int height;
    private long dateAddedTime;
    private long duration;

    public LocalMedia(long id, String realPath, String mimeType, int orientation, int width, int height,
                      long dateAddedTime, long duration) {
        this.id = id;
        this.realPath = realPath;
        this.mimeType = mimeType;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.dateAddedTime = dateAddedTime;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDateAddedTime() {
        return dateAddedTime;
    }

    public long getDuration() {
        return duration;
    }
}
