package com.melmefen.xkchrome.sdk.model.bean;

import android.graphics.Bitmap;

/**
 * One cell of the video gallery. The no-argument form is the camera cell at the head of the list.
 * The percent fields hold the chosen crop as fractions of the frame; currentPosition is the
 * playback position (ms) to resume from.
 */
public class VideoBean {
    private long id;
    private String path;
    private int duration;           // 时长（毫秒）
    private int width;
    private int height;
    private long date;
    private boolean fixedWidthAndHeight;    // 宽高已按旋转角度修正

    public float startPercentX;
    public float startPercentY;
    public float endPercentX;
    public float endPercentY;
    public int currentPosition;
    public boolean isCamera;
    public boolean isSelect;
    public Bitmap mCoverBitmap;

    /**
     * The camera cell.
     */
    public VideoBean() {
        this.isCamera = true;
    }

    public VideoBean(long id, String path, int duration, int width, int height, long date) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDate() {
        return date;
    }

    public boolean isFixedWidthAndHeight() {
        return fixedWidthAndHeight;
    }

    public void setFixedWidthAndHeight(boolean fixedWidthAndHeight) {
        this.fixedWidthAndHeight = fixedWidthAndHeight;
    }
}
