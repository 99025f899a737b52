/*
 * Represents one topic result, with its name, category, image, activity count, and follow and
 * block flags, and makes it Parcelable. The Parcel constructor and writeToParcel pair up over
 * eight fields in one order, and CREATOR wraps that constructor for Android's unparceling.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTopBean implements Parcelable {

    /**
     * First value written and read; a null string survives the round trip as null through
     * writeString and readString.
     */
    private String topId;
    /**
     * 主题名称
     */
    private String topName;
    /**
     * 主题分类
     */
    private String topType;
    /**
     * 图片链接
     */
    private String imageUrl;
    /**
     * 活跃度
     */
    private int hotNum;
    /**
     * 是否关注
     */
    private boolean followStatus;
    /**
     * 是否被关注
     */
    private boolean followedStatus;
    /**
     * 是否拉黑
     */
    private boolean blockStatus;


    /**
     * The only constructor, and it is protected, so code outside this package and its subclasses
     * obtains instances through CREATOR.
     */
    protected SearchTopBean(Parcel in) {
        topId = in.readString();
        topName = in.readString();
        topType = in.readString();
        imageUrl = in.readString();
        // hotNum sits between the four strings and the three flag bytes, and reading must match
        // writeToParcel exactly.
        hotNum = in.readInt();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        followStatus = in.readByte() != 0;
        followedStatus = in.readByte() != 0;
        blockStatus = in.readByte() != 0;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getTopName() {
        return topName;
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }

    public String getTopType() {
        return topType;
    }

    public void setTopType(String topType) {
        this.topType = topType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public boolean isFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isFollowedStatus() {
        return followedStatus;
    }

    public void setFollowedStatus(boolean followedStatus) {
        this.followedStatus = followedStatus;
    }

    public boolean isBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(boolean blockStatus) {
        this.blockStatus = blockStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings, then hotNum, then followStatus, followedStatus and blockStatus; a
        // new field must go at the same position here and in the constructor.
        dest.writeString(topId);
        dest.writeString(topName);
        dest.writeString(topType);
        dest.writeString(imageUrl);
        dest.writeInt(hotNum);
        dest.writeByte((byte) (followStatus ? 1 : 0));
        dest.writeByte((byte) (followedStatus ? 1 : 0));
        dest.writeByte((byte) (blockStatus ? 1 : 0));
    }

    public static final Creator<SearchTopBean> CREATOR = new Creator<SearchTopBean>() {
        @Override
        public SearchTopBean createFromParcel(Parcel in) {
            return new SearchTopBean(in);
        }

        @Override
        public SearchTopBean[] newArray(int size) {
            return new SearchTopBean[size];
        }
    };
}
