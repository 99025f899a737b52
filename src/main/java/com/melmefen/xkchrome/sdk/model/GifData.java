/*
 * Holds a GIF's URL and pixel size and lets it travel in an Intent or Bundle as a Parcelable.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A GIF picked for a comment: its URL and size.
 */
public class GifData implements Parcelable {
    public String url;
    public int width;
    public int height;

    public GifData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, width, height must match the read order of the Parcel constructor,
        // or width and height come back swapped or wrong.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected GifData(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GifData> CREATOR = new Creator<GifData>() {
        @Override
        public GifData createFromParcel(Parcel source) {
            return new GifData(source);
        }

        @Override
        public GifData[] newArray(int size) {
            return new GifData[size];
        }
    };
}
