/*
 * Holds three plain strings with getters and setters: the link's own URL, its preview image URL
 * and its title. None is initialised here, so each reads null until set, for example when the
 * preview lacks an image.
 */
package com.melmefen.xkchrome.sdk.model.bean;

/**
 * The link preview carried in DescParseBean.extraFields.
 */
public class ExtraFieldBean {
    private String originalUrl;    // 原始链接
    private String imageUrl;    // 预览图片
    private String title;    // 标题

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
