/*
 * Represents one hashtag result for search lists and makes it Parcelable, so it can travel in an
 * Intent or Bundle. writeToParcel, the Parcel constructor and readFromParcel all handle the same
 * five fields in one fixed order.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTagBean implements Parcelable {

    //标签id
    private String hashtagId;
    //标签
    private String hashtag;
    //背景
    private String logoUrl;
    //贴子数
    private int postNum;
    //是否关注
    private boolean followStatus;

    public String getHashtagId() {
        return hashtagId;
    }

    public void setHashtagId(String hashtagId) {
        this.hashtagId = hashtagId;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public boolean isFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        this.followStatus = followStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is hashtagId, hashtag, logoUrl, postNum, followStatus; the two readers below must
        // follow it field for field, or later values are read from the wrong bytes.
        dest.writeString(this.hashtagId);
        dest.writeString(this.hashtag);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.postNum);
        // The boolean goes as one byte, 1 for true and 0 for false, and reading treats any nonzero
        // byte as true.
        dest.writeByte(this.followStatus ? (byte) 1 : (byte) 0);
    }

    /**
     * Fills an existing instance in place instead of creating one, reading in the same order as
     * the constructor below.
     */
    public void readFromParcel(Parcel source) {
        this.hashtagId = source.readString();
        this.hashtag = source.readString();
        this.logoUrl = source.readString();
        this.postNum = source.readInt();
        this.followStatus = source.readByte() != 0;
    }

    /**
     * Creates an empty tag with null strings, postNum 0 and followStatus false, to be filled by
     * the setters.
     */
    public SearchTagBean() {
    }

    protected SearchTagBean(Parcel in) {
        this.hashtagId = in.readString();
        this.hashtag = in.readString();
        this.logoUrl = in.readString();
        this.postNum = in.readInt();
        this.followStatus = in.readByte() != 0;
    }

    public static final Creator<SearchTagBean> CREATOR = new Creator<SearchTagBean>() {
        @Override
        public SearchTagBean createFromParcel(Parcel source) {
            return new SearchTagBean(source);
        }

        @Override
        public SearchTagBean[] newArray(int size) {
            return new SearchTagBean[size];
        }
    };
}
