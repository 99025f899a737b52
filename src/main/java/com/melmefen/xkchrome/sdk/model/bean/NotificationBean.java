/*
 * Holds one notification row behind plain getters and setters. It records who acted (account id,
 * name, avatar, and follow and official flags), what the notification points at (post and comment
 * ids, post content type, cover image, comment text, comment media type and URL, share name) and
 * when it happened. No field is initialised here, so ids read 0, flags false, the time 0 and
 * strings null until set.
 */
package com.melmefen.xkchrome.sdk.model.bean;

/**
 * One notification. notificationType is FOLLOW, LIKE_POST, COMMENT, LIKE_COMMENT, REPLY,
 * POST_MENTION, COMMENT_MENTION, DOWNLOAD_JSON or FEATURED_POST; notificationTime is in ms.
 */
public class NotificationBean {
    private int notificationId;    // 通知id
    /**
     * Stored as a string; nothing here limits it to the listed types, so an unknown value is kept
     * as is.
     */
    private String notificationType;    // 通知类型
    /**
     * 0 until set, so code reading it cannot tell an unset id from an id of 0.
     */
    private int postId;    // 帖子id
    private int commentId;    // 评论id
    private String accountId;    // 用户id
    private String accountName;    // 用户昵称
    private String avatarUrl;    // 用户头像
    private String postContentType;    // 帖子内容类型
    private boolean followStatus;    // 是否已关注
    private String commentContent;    // 评论内容
    private String defaultImageUrl;    // 帖子封面
    /**
     * A long, since a ms count above 2,147,483,647 (about 24.8 days) would overflow an int.
     */
    private long notificationTime;    // 通知时间
    /**
     * Names a media kind as a string; nothing here checks its value against a fixed set.
     */
    private String richMideaType;    // 评论媒体类型
    private String richMideaUrl;    // 评论媒体url
    /**
     * Plain string; nothing here derives it from the other fields.
     */
    private String shareJsonName;    // 分享名称
    private boolean officialState;    // 是否官方认证

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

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

    public String getPostContentType() {
        return postContentType;
    }

    public void setPostContentType(String postContentType) {
        this.postContentType = postContentType;
    }

    public boolean isFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        this.followStatus = followStatus;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public long getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(long notificationTime) {
        // Stores the value as given with no unit conversion, so callers must pass ms.
        this.notificationTime = notificationTime;
    }

    public String getRichMideaType() {
        return richMideaType;
    }

    public void setRichMideaType(String richMideaType) {
        this.richMideaType = richMideaType;
    }

    public String getRichMideaUrl() {
        return richMideaUrl;
    }

    public void setRichMideaUrl(String richMideaUrl) {
        this.richMideaUrl = richMideaUrl;
    }

    public String getShareJsonName() {
        return shareJsonName;
    }

    public void setShareJsonName(String shareJsonName) {
        this.shareJsonName = shareJsonName;
    }

    public boolean isOfficialState() {
        return officialState;
    }

    public void setOfficialState(boolean officialState) {
        this.officialState = officialState;
    }
}
