/*
 * Plain holder for one comment: who wrote it, whom it mentions, its text and parsed text pieces,
 * an optional media URL, state flags, counts and its replies. It has no logic and no parcel
 * support. Each getter returns the stored field and each setter overwrites it, with lists kept by
 * reference rather than copied. Replies are CommentBean instances themselves, so comments can nest
 * into a tree.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import java.util.List;

/**
 * 评论
 */
public class CommentBean {

    private int commentId;                    // 评论id
    private String accountId;                 // 评论人id
    private String accountName;               // 评论人名称
    private String accountAvatarUrl;          // 评论人头像url
    private String atAccountId;               // 被提及评论人id
    private String atAccountName;             // 被提及评论人名称
    private String atAccountAvatarUrl;        // 被提及评论人头像url
    private String commentContent;            // 评论内容
    /**
     * Stored apart from commentContent; nothing here rebuilds one from the other, so setting one
     * leaves the other unchanged.
     */
    private List<DescParseBean> contentParseData;    // 解析后的描述详情
    private String richMideaUrl;              // 照片或视频url
    private String richMideaType;             // 评论内容类型
    private boolean muteStatus;               // 是否禁言（true为禁言）
    private boolean likedStatus;              // 喜欢状态
    private boolean owner;                    // 是否所有者（评论人）
    private String commentStatus;             // 评论状态
    /**
     * Not tied to likedStatus: setLikedStatus leaves this count as it is, so a like toggle must
     * adjust both, for example from 4 to 5.
     */
    private int likedNum;                     // 喜欢数量
    /**
     * Stored on its own, so it need not match the size of subComments.
     */
    private int subCommentNum;                // 二级评论数量
    private boolean adminHide;                // 后台隐藏
    private long createTime;
    /**
     * Replies to this comment; null until set. Each reply can hold its own subComments list.
     */
    private List<CommentBean> subComments;
    private boolean officialState;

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

    public String getAccountAvatarUrl() {
        return accountAvatarUrl;
    }

    public void setAccountAvatarUrl(String accountAvatarUrl) {
        this.accountAvatarUrl = accountAvatarUrl;
    }

    public String getAtAccountId() {
        return atAccountId;
    }

    public void setAtAccountId(String atAccountId) {
        this.atAccountId = atAccountId;
    }

    public String getAtAccountName() {
        return atAccountName;
    }

    public void setAtAccountName(String atAccountName) {
        this.atAccountName = atAccountName;
    }

    public String getAtAccountAvatarUrl() {
        return atAccountAvatarUrl;
    }

    public void setAtAccountAvatarUrl(String atAccountAvatarUrl) {
        this.atAccountAvatarUrl = atAccountAvatarUrl;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    /**
     * Returns the live list, so edits made through it show up in this bean.
     */
    public List<DescParseBean> getContentParseData() {
        return contentParseData;
    }

    public void setContentParseData(List<DescParseBean> contentParseData) {
        this.contentParseData = contentParseData;
    }

    public String getRichMideaUrl() {
        return richMideaUrl;
    }

    public void setRichMideaUrl(String richMideaUrl) {
        this.richMideaUrl = richMideaUrl;
    }

    public String getRichMideaType() {
        return richMideaType;
    }

    public void setRichMideaType(String richMideaType) {
        this.richMideaType = richMideaType;
    }

    public boolean isMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public boolean isLikedStatus() {
        return likedStatus;
    }

    public void setLikedStatus(boolean likedStatus) {
        this.likedStatus = likedStatus;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getSubCommentNum() {
        return subCommentNum;
    }

    public void setSubCommentNum(int subCommentNum) {
        this.subCommentNum = subCommentNum;
    }

    public boolean isAdminHide() {
        return adminHide;
    }

    public void setAdminHide(boolean adminHide) {
        this.adminHide = adminHide;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public List<CommentBean> getSubComments()
    {
        return subComments;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to that list are visible here.
     */
    public void setSubComments(List<CommentBean> subComments)
    {
        this.subComments = subComments;
    }

    public boolean isOfficialState() {
        return officialState;
    }

    public void setOfficialState(boolean officialState) {
        this.officialState = officialState;
    }

}
