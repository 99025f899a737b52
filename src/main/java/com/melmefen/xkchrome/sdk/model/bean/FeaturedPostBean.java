/*
 * Holds one featured post behind plain getters and setters: its numeric id, thumbnail URL, video
 * duration text and multi-image flag. Nothing is initialised here, so postId reads 0, the strings
 * null and the flag false until set.
 */
package com.melmefen.xkchrome.sdk.model.bean;

/**
 * A customer post shown under a product (built from the product's posts).
 */
public class FeaturedPostBean {
    private int postId;    // 帖子id
    private String thumbnailUrl;    // 缩略图
    /**
     * Kept as text and returned as given; nothing here parses or formats it.
     */
    private String videoDuration;    // 视频时长
    private boolean multipleStatus;    // 是否多图

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isMultipleStatus() {
        return multipleStatus;
    }

    public void setMultipleStatus(boolean multipleStatus) {
        this.multipleStatus = multipleStatus;
    }
}
