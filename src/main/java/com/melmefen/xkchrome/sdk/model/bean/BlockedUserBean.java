/*
 * Holds one blocked account behind plain getters and setters: id, nickname, avatar URL, the
 * emUserName string and a block flag. No field is initialised here, so the four strings read null
 * and blockStatus reads false until set.
 */
package com.melmefen.xkchrome.sdk.model.bean;

/**
 * An account the user blocked.
 */
public class BlockedUserBean {
    private String accountId;    // 用户id
    private String accountName;    // 用户昵称
    private String avatarUrl;    // 用户头像
    /**
     * Kept apart from accountId; both are plain strings with no link enforced between them.
     */
    private String emUserName;    // 环信用户名
    private boolean blockStatus;    // 是否拉黑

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

    public String getEmUserName() {
        return emUserName;
    }

    public void setEmUserName(String emUserName) {
        this.emUserName = emUserName;
    }

    public boolean isBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(boolean blockStatus) {
        this.blockStatus = blockStatus;
    }
}
