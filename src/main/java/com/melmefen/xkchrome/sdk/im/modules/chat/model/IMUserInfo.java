package com.melmefen.xkchrome.sdk.im.modules.chat.model;

/**
 * An IM user as cached by IMUserRepository (stored as JSON in MMKV). userId is the IM user name,
 * accountId the community account it belongs to.
 */
public class IMUserInfo {
    private String userId;
    private String nickname;
    private String avatarUrl;
    private String ext;
    private String accountId;
    private IMUserExtInfo extInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Never null: an entry read back from a cache without ext info gets an empty one.
     */
    public IMUserExtInfo getExtInfo() {
        if (extInfo == null) {
            extInfo = new IMUserExtInfo();
        }
        return extInfo;
    }

    public void setExtInfo(IMUserExtInfo extInfo) {
        this.extInfo = extInfo;
    }
}
