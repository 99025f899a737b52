/*
 * Event that holds four values, all set only in the constructor: a post id, a comment count, an
 * isParent flag and a comment id. The getters return them unchanged, and nothing is validated, so
 * zero or negative numbers pass straight through.
 */
package com.melmefen.xkchrome.sdk.model.event;

/**
 * 帖子在博客上面回复或者其他原因导致帖子的回复数上升
 */

public class CommentNumberEvent {
    private int postId;
    private int commentNum;
    private boolean isParent;
    private int commentId;

    public CommentNumberEvent(int postId, int commentNum, boolean isParent, int commentId) {
        this.postId = postId;
        this.commentNum = commentNum;
        this.isParent = isParent;
        this.commentId = commentId;
    }

    public int getPostId() {
        return postId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public boolean isParent() {
        return isParent;
    }

    public int getCommentId() {
        return commentId;
    }
}
