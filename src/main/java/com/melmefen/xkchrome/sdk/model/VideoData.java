/*
 * Describes one video clip on top of PhotoData: its source URL, length, a start and end position,
 * a mute flag and four float bounds that default to 0,0 and 1,1. In the parcel, the superclass
 * block written and read by PhotoData comes first. This class's twelve fields follow in one order
 * shared by writeToParcel, readFromParcel and the Parcel constructor.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;

public class VideoData extends PhotoData implements Parcelable {


    public long duration;
    public long start;
    public long end;
    public String videoUrl;
    public boolean isMuted;
    public float startPercentX, startPercentY, endPercentX, endPercentY;
    /**
     * Held only in memory: none of the parcel methods writes or reads it, so an instance rebuilt
     * through CREATOR has null here.
     */
    public TeamCircleGeneralThrowable videoTeamCircleGeneralThrowable;
    public long id;
    public String cropType;
    public String localUrl;

    /**
     * Leaves duration, start and end at 0, so a caller must set them. The bounds default to the
     * full 0..1 range on both axes.
     */
    public VideoData(String videoUrl, int width, int height) {
        super(videoUrl, width, height);
        this.videoUrl = videoUrl;
        isMuted = false;
        startPercentX = 0;
        startPercentY = 0;
        endPercentX = 1;
        endPercentY = 1;
    }

    /**
     * Spans the whole clip. For a duration of 5000, start is 0 and end is 5000, with bounds from
     * 0,0 to 1,1.
     */
    public VideoData(String videoUrl, long duration, int width, int height) {
        super(videoUrl, width, height);
        this.videoUrl = videoUrl;
        this.duration = duration;
        start = 0;
        end = duration;
        isMuted = false;
        startPercentX = 0;
        startPercentY = 0;
        endPercentX = 1;
        endPercentY = 1;
    }

    /**
     * Uses the same full-length start and end as above, but takes the four bounds as given, with
     * no range checks.
     */
    public VideoData(String videoUrl, long duration, int width, int height, float startPercentX, float startPercentY, float endPercentX, float endPercentY) {
        super(videoUrl, width, height);
        this.videoUrl = videoUrl;
        this.duration = duration;
        start = 0;
        end = duration;
        isMuted = false;
        this.startPercentX = startPercentX;
        this.startPercentY = startPercentY;
        this.endPercentX = endPercentX;
        this.endPercentY = endPercentY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super must run first because both readers call super before reading this class's fields,
        // so the superclass block sits at the front of the parcel.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.duration);
        dest.writeLong(this.start);
        dest.writeLong(this.end);
        dest.writeString(this.videoUrl);
        dest.writeByte(this.isMuted ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.startPercentX);
        dest.writeFloat(this.startPercentY);
        dest.writeFloat(this.endPercentX);
        dest.writeFloat(this.endPercentY);
        dest.writeLong(this.id);
        dest.writeString(this.cropType);
        dest.writeString(this.localUrl);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.duration = source.readLong();
        this.start = source.readLong();
        this.end = source.readLong();
        this.videoUrl = source.readString();
        this.isMuted = source.readByte() != 0;
        this.startPercentX = source.readFloat();
        this.startPercentY = source.readFloat();
        this.endPercentX = source.readFloat();
        this.endPercentY = source.readFloat();
        this.id = source.readLong();
        this.cropType = source.readString();
        this.localUrl = source.readString();
    }

    /**
     * Chains to PhotoData's Parcel constructor, which consumes the superclass block, then reads
     * the rest in writer order.
     */
    protected VideoData(Parcel in) {
        super(in);
        this.duration = in.readLong();
        this.start = in.readLong();
        this.end = in.readLong();
        this.videoUrl = in.readString();
        this.isMuted = in.readByte() != 0;
        this.startPercentX = in.readFloat();
        this.startPercentY = in.readFloat();
        this.endPercentX = in.readFloat();
        this.endPercentY = in.readFloat();
        this.id = in.readLong();
        this.cropType = in.readString();
        this.localUrl = in.readString();
    }

    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel source) {
            return new VideoData(source);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };
}
