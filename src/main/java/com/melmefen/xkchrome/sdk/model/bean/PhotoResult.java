/*
 * Holds a photo's local path, pixel size and, once assigned, its remote URL. It travels between
 * activities as a Parcelable, as the confirm-send screen does with a list of them. path is set
 * only by the constructors; the other three fields are public and mutable.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or cropped photo: its local path and size. photoUrl is filled with the uploaded key
 * (plus "?size=WxH") once the photo has been uploaded.
 */
public class PhotoResult implements Parcelable {
    private String path;
    /**
     * Not set by the constructor, so it is null until assigned; a null string written to the
     * Parcel reads back as null.
     */
    public String photoUrl;
    public int width;
    public int height;

    public PhotoResult(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.photoUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected PhotoResult(Parcel in) {
        this.path = in.readString();
        this.photoUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<PhotoResult> CREATOR = new Creator<PhotoResult>() {
        @Override
        public PhotoResult createFromParcel(Parcel source) {
            return new PhotoResult(source);
        }

        @Override
        public PhotoResult[] newArray(int size) {
            return new PhotoResult[size];
        }
    };
}
