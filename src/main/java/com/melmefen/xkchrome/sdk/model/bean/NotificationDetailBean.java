/*
 * Groups the post and comment of a notification behind plain getters and setters. The post is held
 * as the static nested PostBean, with its id, description, cover URL and ownership flag.
 */
package com.melmefen.xkchrome.sdk.model.bean;

/**
 * The post and comment a notification points at.
 */
public class NotificationDetailBean {
    /**
     * Both references are null until set, so a reader must check each before use.
     */
    private PostBean post;          // 帖子信息
    private CommentBean comment;    // 评论信息

    public PostBean getPost() {
        return post;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * The short form of the post in a notification.
     */
    public static class PostBean {
        /**
         * 0 until set; nothing here tells an unset id from a real 0.
         */
        private int postId;                 // 帖子id
        private String description;         // 描述内容
        private String defaultImageUrl;     // 帖子封面
        /**
         * false until set, so an absent value reads as not the owner.
         */
        private boolean postMaster;         // 是否为帖子所有者

        public int getPostId() {
            return postId;
        }

        public void setPostId(int postId) {
            this.postId = postId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDefaultImageUrl() {
            return defaultImageUrl;
        }

        public void setDefaultImageUrl(String defaultImageUrl) {
            this.defaultImageUrl = defaultImageUrl;
        }

        public boolean isPostMaster() {
            return postMaster;
        }

        public void setPostMaster(boolean postMaster) {
            this.postMaster = postMaster;
        }
    }
}
