/*
 * Carries a customer login result: an access token, plan type, share URL and IM flag, each stored
 * and returned as-is with no checks. Any field not set stays null or false.
 */
package com.melmefen.xkchrome.sdk.model.bean;

public class CustomerLoginBean {
    private String accessToken;
    private String planType;
    private String sharePostUrl;
    private boolean imStatus;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getSharePostUrl() {
        return sharePostUrl;
    }

    public void setSharePostUrl(String sharePostUrl) {
        this.sharePostUrl = sharePostUrl;
    }

    public boolean isImStatus() {
        return imStatus;
    }

    public void setImStatus(boolean imStatus) {
        this.imStatus = imStatus;
    }
}
