package com.melmefen.xkchrome.sdk.model.bean;

/**
 * A design the host app shares with a post. appLogo is a drawable resource id (0 = none).
 */
public class ShareJson {
    private String appId;    // 应用id
    private int appLogo;    // 应用图标资源id
    private String name;    // 名称
    private String content;    // 分享内容（JSON）
    private String thumbnail;    // 缩略图

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(int appLogo) {
        this.appLogo = appLogo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
