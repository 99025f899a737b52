/*
 * Summarises one post for grid or list display, including a marker for posts still being uploaded,
 * and defines identity by postId alone.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import java.util.Objects;

public class SimplePostBean {
    //贴子id
    private int postId;
    //贴子内容类型
    private String postContentType;
    //贴子缩略图
    private String defaultImageUrl;
    //贴子缩略图2代大小
    private String thumbnailUrl;
    //视频时长
    private String videoDuration;
    //是否多图
    private boolean multipleStatus;
    //贴子访问量
    private int visitNum;
    //是否是上传临时数据
    public boolean isProcessing;
    //上传临时贴子id
    public String uuid;

    public SimplePostBean() {
    }

    /**
     * Leaves isProcessing false and uuid null; those public fields are set directly.
     */
    public SimplePostBean(int postId, String postContentType, String defaultImageUrl, String thumbnailUrl, String videoDuration, boolean multipleStatus, int visitNum) {
        this.postId = postId;
        this.postContentType = postContentType;
        this.defaultImageUrl = defaultImageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.videoDuration = videoDuration;
        this.multipleStatus = multipleStatus;
        this.visitNum = visitNum;
    }

    /**
     * Holds only an id, which is enough for equals and hashCode: new SimplePostBean(42) equals any
     * fully filled bean whose postId is 42.
     */
    public SimplePostBean(int postId) {
        this.postId = postId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getPostContentType() {
        return postContentType;
    }

    public void setPostContentType(String postContentType) {
        this.postContentType = postContentType;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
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

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a plain SimplePostBean, even
        // with the same postId.
        if (o == null || getClass() != o.getClass()) return false;

        SimplePostBean that = (SimplePostBean) o;

        // Only postId counts, and content, counts, isProcessing and uuid are ignored, so updated
        // copies of the same post still match in lists and sets.
        return postId == that.postId;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals by hashing postId alone; Objects.hash wraps it in an array, so
        // postId 5 gives 31 + 5 = 36.
        return Objects.hash(postId);
    }
}
