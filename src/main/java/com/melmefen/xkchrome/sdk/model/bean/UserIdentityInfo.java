/*
 * Holds the identity returned for a signed-in user: account id, messaging user name and token,
 * merge flag and access credential, as a plain mutable holder.
 */
package com.melmefen.xkchrome.sdk.model.bean;

/**
 * No equals, hashCode or Parcelable support; every field is a String and stays null until its
 * setter is called.
 */
public class UserIdentityInfo {

    /**
     * 用户id
     */
    private String accountId;
    /**
     * 环信用户名
     */
    private String emUserName;
    /**
     * 环信用户token
     */
    private String emUserToken;
    /**
     * 是否可以进行账号绑定相关操作(1是可以)
     */
    private String mergeStatus;
    /**
     * 用户登录凭证
     */
    private String accessToken;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getEmUserName() {
        return emUserName;
    }

    public void setEmUserName(String emUserName) {
        this.emUserName = emUserName;
    }

    public String getEmUserToken() {
        return emUserToken;
    }

    public void setEmUserToken(String emUserToken) {
        this.emUserToken = emUserToken;
    }

    public String getMergeStatus() {
        return mergeStatus;
    }

    public void setMergeStatus(String mergeStatus) {
        this.mergeStatus = mergeStatus;
    }

    /**
     * Returned as stored, with no check that it was ever set.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
