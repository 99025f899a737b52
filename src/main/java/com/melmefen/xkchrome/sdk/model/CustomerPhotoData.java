/*
 * Parcelable summary of one photo in a post: the post id, photo url, video length and whether the
 * post has more than one photo. The only constructor reads from a Parcel, so instances come from
 * CREATOR, from subclasses or from this package. Writing and reading follow the same field order,
 * with multi stored as one byte.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerPhotoData implements Parcelable {

    //The post id
    public int postId;

    //photo url
    public String photoUrl;

    //video length
    public int videoLength;

    //True if the post contains multiple photos
    public boolean multi;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(postId);
        dest.writeString(photoUrl);
        dest.writeInt(videoLength);
        // Stored as 1 or 0; the constructor turns any non-zero byte back into true.
        dest.writeByte((byte) (multi ? 1 : 0));
    }

    protected CustomerPhotoData(Parcel parcel) {
        postId = parcel.readInt();
        photoUrl = parcel.readString();
        videoLength = parcel.readInt();
        multi = parcel.readByte() != 0;
    }

    public static final Creator<CustomerPhotoData> CREATOR = new Creator<CustomerPhotoData>() {

        @Override
        public CustomerPhotoData createFromParcel(Parcel source) {
            return new CustomerPhotoData(source);
        }

        @Override
        public CustomerPhotoData[] newArray(int size) {
            return new CustomerPhotoData[size];
        }
    };
}
