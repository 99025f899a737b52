/*
 * Holds one account's profile and its relation to the viewer (follow, follower and block flags
 * plus post, follower and following counts) and carries it between Android components as a
 * Parcelable. writeToParcel writes the sixteen fields in one fixed order. The Parcel constructor,
 * reached through CREATOR, and readFromParcel read them back in that same order, so all three must
 * change together. The getters and setters only store and return the field.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserData implements Parcelable {

    private String    accountId;              // 账号id
    private String    accountName;            // 账号名称
    private String    avatarUrl;              // 头像地址
    private String    accountEmail;           // 邮箱
    private boolean   followStatus;           // 是否关注
    private boolean   followedStatus;         // 是否被关注（即粉丝）
    private boolean   blockStatus;            // 是否拉黑
    private int       postNum;                // 关联视频num
    private int       followerNum;            // 粉丝num
    private int       followingNum;           // 关注num
    private String                  thirdPartyId;    // 第三方id
    private String                  bio;             // bio
    private String                  emUserName;
    private String                  emUserToken;
    private boolean   officialState;
    private String                  mergeStatus;

    public String getThirdPartyId()
    {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId)
    {
        this.thirdPartyId = thirdPartyId;
    }

    public String getBio()
    {
        return bio;
    }

    public void setBio(String bio)
    {
        this.bio = bio;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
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

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public void setFollowingNum(int followingNum) {
        this.followingNum = followingNum;
    }

    public void setEmUserName(String emUserName) {
        this.emUserName = emUserName;
    }

    public void setEmUserToken(String emUserToken){
        this.emUserToken = emUserToken;
    }

    public String getEmUserName(){
        return this.emUserName;
    }

    public String getEmUserToken(){
        return this.emUserToken;
    }

    public boolean isOfficialState() {
        return officialState;
    }

    public void setOfficialState(boolean officialState) {
        this.officialState = officialState;
    }

    public String getMergeStatus() {
        return mergeStatus;
    }

    public void setMergeStatus(String mergeStatus) {
        this.mergeStatus = mergeStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: four strings, three flag bytes, three ints, four
     * strings, a flag byte and a last string. Reading in any other order shifts every later value;
     * for example, swapping two readInt calls would put the follower count into followingNum.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.accountName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.accountEmail);
        // Each boolean goes out as one byte, 1 for true and 0 for false. The readers treat any
        // nonzero byte as true.
        dest.writeByte(this.followStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.followedStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blockStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.postNum);
        dest.writeInt(this.followerNum);
        dest.writeInt(this.followingNum);
        dest.writeString(this.thirdPartyId);
        dest.writeString(this.bio);
        dest.writeString(this.emUserName);
        dest.writeString(this.emUserToken);
        dest.writeByte(officialState ? (byte) 1 : (byte) 0);
        dest.writeString(this.mergeStatus);
    }

    /**
     * Refills this existing instance from a parcel positioned at data written by writeToParcel. It
     * repeats the Parcel constructor's reads, so both must stay in step with the writer. It is not
     * part of the Parcelable interface and only matters to callers that reuse an object.
     */
    public void readFromParcel(Parcel source) {
        this.accountId = source.readString();
        this.accountName = source.readString();
        this.avatarUrl = source.readString();
        this.accountEmail = source.readString();
        this.followStatus = source.readByte() != 0;
        this.followedStatus = source.readByte() != 0;
        this.blockStatus = source.readByte() != 0;
        this.postNum = source.readInt();
        this.followerNum = source.readInt();
        this.followingNum = source.readInt();
        this.thirdPartyId = source.readString();
        this.bio = source.readString();
        this.emUserName = source.readString();
        this.emUserToken = source.readString();
        this.officialState = source.readByte() != 0;
        this.mergeStatus = source.readString();
    }

    /**
     * Leaves the strings null, the flags false and the counts 0 until the setters fill them.
     */
    public UserData() {
    }

    /**
     * Reached through CREATOR.createFromParcel. Being protected, a subclass can chain to it so
     * these fields are read first.
     */
    protected UserData(Parcel in) {
        this.accountId = in.readString();
        this.accountName = in.readString();
        this.avatarUrl = in.readString();
        this.accountEmail = in.readString();
        this.followStatus = in.readByte() != 0;
        this.followedStatus = in.readByte() != 0;
        this.blockStatus = in.readByte() != 0;
        this.postNum = in.readInt();
        this.followerNum = in.readInt();
        this.followingNum = in.readInt();
        this.thirdPartyId = in.readString();
        this.bio = in.readString();
        this.emUserName = in.readString();
        this.emUserToken = in.readString();
        this.officialState = in.readByte() != 0;
        this.mergeStatus = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances, and newArray lets arrays of
     * UserData be unparcelled.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
