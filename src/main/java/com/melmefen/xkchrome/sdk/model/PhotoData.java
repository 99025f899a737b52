/*
 * Parcelable photo carrying its URL, orientation, size, tag list, date and isDefault flag. Every
 * constructor goes through PhotoData(String), so tags always starts as an empty list. The Parcel
 * constructor and readFromParcel read fields in the order writeToParcel writes them.
 * photoTeamCircleGeneralThrowable is never written to the parcel.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;

import java.util.ArrayList;

public class PhotoData implements Parcelable {

    public String photoUrl;
    public int orientation;
    public int width;
    public int height;
    public ArrayList<TagData> tags;
    // photo time
    public long date;
    public boolean isDefault;
    /**
     * Not part of the parcel, so it is null after a round trip through CREATOR.
     */
    public TeamCircleGeneralThrowable photoTeamCircleGeneralThrowable;

    public PhotoData(String photoUrl) {
        this.photoUrl = photoUrl;
        this.tags = new ArrayList<>();
    }

    public PhotoData(String photoUrl, int width, int height) {
        this(photoUrl);
        this.width = width;
        this.height = height;
    }

    /**
     * Same as the three-argument form but also sets isDefault, which otherwise stays false.
     */
    public PhotoData(String photoUrl, int width, int height,boolean isDefault) {
        this(photoUrl);
        this.width = width;
        this.height = height;
        this.isDefault = isDefault;
    }

    protected PhotoData(Parcel in) {
        this.photoUrl = in.readString();
        this.orientation = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.tags = in.createTypedArrayList(TagData.CREATOR);
        this.date = in.readLong();
        this.isDefault = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoUrl);
        dest.writeInt(orientation);
        dest.writeInt(width);
        dest.writeInt(height);
        // Tags go through TagData.CREATOR, so each TagData must be Parcelable and is rebuilt as a
        // new object on reading.
        dest.writeTypedList(this.tags);
        dest.writeLong(this.date);
        dest.writeByte((byte)(isDefault ? 1 : 0));
    }

    /**
     * Fills an existing object in the same order as the Parcel constructor. It overwrites every
     * parcelled field, replaces tags with a new list and leaves photoTeamCircleGeneralThrowable as
     * it was.
     */
    public void readFromParcel(Parcel source){
        photoUrl = source.readString();
        orientation = source.readInt();
        width = source.readInt();
        height = source.readInt();
        tags = source.createTypedArrayList(TagData.CREATOR);
        this.date = source.readLong();
        this.isDefault = source.readByte() != 0;
    }

    public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel in) {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };
}
