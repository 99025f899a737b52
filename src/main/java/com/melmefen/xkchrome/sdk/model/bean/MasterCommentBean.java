package com.melmefen.xkchrome.sdk.model.bean;

import java.util.List;

/**
 * A page of comments on a post, and whether the user owns the post.
 */
public class MasterCommentBean {
    private boolean postMaster;    // 是否为帖子所有者
    private List<CommentBean> comments;    // 评论列表

    public boolean isPostMaster() {
        return postMaster;
    }

    public void setPostMaster(boolean postMaster) {
        this.postMaster = postMaster;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }
}
