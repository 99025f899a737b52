/*
 * Plain holder for one post: its text and parsed text pieces, owner id and owner UserData, content
 * items, the viewer's flags, counts, names of followed users who liked it, the newest and friends'
 * comments, and share data. Each getter returns the stored field and each setter overwrites it.
 * Lists and nested beans are held by reference, not copied. Unlike UserData it is not Parcelable,
 * so it cannot be written to a Parcel as a whole.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import com.melmefen.xkchrome.sdk.model.UserData;

import java.util.List;

public class PostBean {
    private int                  postId;                    // 视频id
    private String               description;               // 描述内容
    private List<DescParseBean>  descParseData;             // 描述的解析数据
    private String               postMaster;                // 视频所属人id
    /**
     * Set separately from postMaster; nothing here checks that postMaster equals this object's
     * accountId.
     */
    private UserData account;                   // 视频所属人详情
    private String               postContentType;           // 视频内容类型
    private List<PostContentBean> postContents;         // 视频内容数据
    private boolean              muteStatus;                // 是否禁言（true为禁言）
    private boolean              collectionStatus;          // 是否收藏
    /**
     * Independent of likedNum: setLikedStatus leaves the count unchanged, so a like toggle must
     * also move likedNum, for example from 10 to 11.
     */
    private boolean              likedStatus;               // 是否喜欢
    private int                  likedNum;                  // 喜欢人数
    /**
     * Stored on its own and never derived from friendComments or lastComment.
     */
    private int                  commentNum;                // 评论条数
    private int                  visitNum;                  // 访问次数
    private List<String>         likedFollowingNames;       // 喜欢视频的好友名称
    private long                 createTime;                // 创建时间
    /**
     * A second name list with no link to likedFollowingNames; each list is null until its own
     * setter runs.
     */
    private List<String>         likedPostFollowingNames;   // 喜欢视频的好友名称（新）
    private CommentBean lastComment;               // 最新评论
    private List<CommentBean>  friendComments;            // 好友评论
    private boolean              reportable;                // 是否可以被举报
    private ShareJsonBean        shareJson;                 // 分享bean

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

    public List<DescParseBean> getDescParseData() {
        return descParseData;
    }

    public void setDescParseData(List<DescParseBean> descParseData) {
        this.descParseData = descParseData;
    }

    public String getPostMaster() {
        return postMaster;
    }

    public void setPostMaster(String postMaster) {
        this.postMaster = postMaster;
    }

    public UserData getAccount() {
        return account;
    }

    public void setAccount(UserData account) {
        this.account = account;
    }

    public String getPostContentType() {
        return postContentType;
    }

    public void setPostContentType(String postContentType) {
        this.postContentType = postContentType;
    }

    /**
     * Returns the live list, so edits made through it change this post.
     */
    public List<PostContentBean> getPostContents() {
        return postContents;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to that list are visible here.
     */
    public void setPostContents(List<PostContentBean> postContents) {
        this.postContents = postContents;
    }

    public boolean isMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public boolean isCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(boolean collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public boolean isLikedStatus() {
        return likedStatus;
    }

    public void setLikedStatus(boolean likedStatus) {
        this.likedStatus = likedStatus;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<String> getLikedFollowingNames() {
        return likedFollowingNames;
    }

    public void setLikedFollowingNames(List<String> likedFollowingNames) {
        this.likedFollowingNames = likedFollowingNames;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<String> getLikedPostFollowingNames() {
        return likedPostFollowingNames;
    }

    public void setLikedPostFollowingNames(List<String> likedPostFollowingNames) {
        this.likedPostFollowingNames = likedPostFollowingNames;
    }

    public CommentBean getLastComment() {
        return lastComment;
    }

    public void setLastComment(CommentBean lastComment) {
        this.lastComment = lastComment;
    }

    public List<CommentBean> getFriendComments() {
        return friendComments;
    }

    public void setFriendComments(List<CommentBean> friendComments) {
        this.friendComments = friendComments;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    public ShareJsonBean getShareJson() {
        return shareJson;
    }

    public void setShareJson(ShareJsonBean shareJson) {
        this.shareJson = shareJson;
    }

    /**
     * Kept apart from the other counts; nothing here increments it, so callers must set it.
     */
    public int getVisitNum()
    {
        return visitNum;
    }

    public void setVisitNum(int visitNum)
    {
        this.visitNum = visitNum;
    }

}
