/*
 * Holds one user's profile for display: account identity, name, avatar, email and bio, follow and
 * block relations, a follower count, and verification and merge flags. It is a plain mutable
 * holder with a getter and setter per field and no other logic.
 */
package com.melmefen.xkchrome.sdk.model.bean;

/**
 * Not Parcelable and without equals or hashCode, so instances cannot go into a Bundle as they are,
 * and two profiles with the same accountId are still different objects to collections.
 */
public class ProfileBean {
    //用户id
    private String accountId;
    //用户昵称
    private String accountName;
    //用户头像
    private String avatarUrl;
    //用户邮箱
    private String accountEmail;
    //用户个人简介
    private String bio;
    //用户是否关注用户
    private boolean followStatus;
    //用户是否被该账号关注
    private boolean followedStatus;
    //用户是否拉黑
    private boolean blockStatus;
    //用户关注数
    private int followerNum;
    //环信用户名
    private String emUserName;
    //是否官方认证
    private boolean officialState;
    //是否可以进行账号绑定相关操作(1是可以)
    private String mergeStatus;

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

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Defaults to false until set, like every boolean here, so a profile whose flags were never
     * set reads as not following, not followed and not blocked.
     */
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

    /**
     * Plain int, so an unset count reads as 0 and cannot be told apart from a real zero.
     */
    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public String getEmUserName() {
        return emUserName;
    }

    public void setEmUserName(String emUserName) {
        this.emUserName = emUserName;
    }

    public boolean isOfficialState() {
        return officialState;
    }

    public void setOfficialState(boolean officialState) {
        this.officialState = officialState;
    }

    /**
     * Kept as a String rather than a boolean, so callers compare its text, and null comes back
     * when nothing was set.
     */
    public String getMergeStatus() {
        return mergeStatus;
    }

    public void setMergeStatus(String mergeStatus) {
        this.mergeStatus = mergeStatus;
    }
}
