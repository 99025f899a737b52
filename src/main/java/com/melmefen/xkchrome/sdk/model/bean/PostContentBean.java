package com.melmefen.xkchrome.sdk.model.bean;

import java.util.List;

/**
 * One photo or the video of a post. imageUrl carries "?size=WxH"; videoUrl carries
 * "?size=W x H x startX x endX x startY x endY" and may end with "&photoUrl=...".
 */
public class PostContentBean {
    private String imageUrl;    // 图片url
    private String thumbnailUrl;    // 缩略图url
    private String videoUrl;    // 视频url
    private String videoDuration;    // 视频时长 (m:ss)
    private boolean defaultStatus;    // 是否为主图
    private List<TagBean> tags;    // 产品标签

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(boolean defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }
}
