/*
 * Parcelable holding one piece of comment content: the value, its type and dataId, plus optional
 * link details (url, urlPhoto, urlTitle). writeToParcel and the Parcel constructor go through the
 * same six strings in the same order. Parcel reads instances back through CREATOR, as CommentData
 * does with createTypedArrayList.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentContentData implements Parcelable {

    public String value;
    public String type;
    public String dataId;
    public String url;
    public String urlPhoto;
    public String urlTitle;

    /**
     * Leaves url, urlPhoto and urlTitle null; they still go into the parcel as null strings.
     */
    public CommentContentData(String value, String type, String dataId) {
        this.value = value;
        this.type = type;
        this.dataId = dataId;
    }

    public CommentContentData(String value, String type, String dataId, String url, String urlPhoto, String urlTitle) {
        this.value = value;
        this.type = type;
        this.dataId = dataId;
        this.url = url;
        this.urlPhoto = urlPhoto;
        this.urlTitle = urlTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.type);
        dest.writeString(this.dataId);
        dest.writeString(this.url);
        dest.writeString(this.urlPhoto);
        dest.writeString(this.urlTitle);
    }

    /**
     * Must read in exactly the order writeToParcel writes. For example, swapping type and dataId
     * on one side only would silently swap their values after a round trip.
     */
    protected CommentContentData(Parcel in) {
        this.value = in.readString();
        this.type = in.readString();
        this.dataId = in.readString();
        this.url = in.readString();
        this.urlPhoto = in.readString();
        this.urlTitle = in.readString();
    }

    public static final Creator<CommentContentData> CREATOR = new Creator<CommentContentData>() {
        @Override
        public CommentContentData createFromParcel(Parcel source) {
            return new CommentContentData(source);
        }

        @Override
        public CommentContentData[] newArray(int size) {
            return new CommentContentData[size];
        }
    };
}
