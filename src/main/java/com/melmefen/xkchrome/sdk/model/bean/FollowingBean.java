package com.melmefen.xkchrome.sdk.model.bean;

/**
 * An account in a following list. The list's first row may be a local entry for the
 * followed hashtags (hashTag true), which the server never sends.
 */
public class FollowingBean {
    private String accountId;    // 用户id
    private String accountName;    // 用户昵称
    private String avatarUrl;    // 用户头像
    private boolean followStatus;    // 是否已关注
    private boolean hashTag;    // 是否为话题入口（本地）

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

    public boolean isFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isHashTag() {
        return hashTag;
    }

    public void setHashTag(boolean hashTag) {
        this.hashTag = hashTag;
    }
}
