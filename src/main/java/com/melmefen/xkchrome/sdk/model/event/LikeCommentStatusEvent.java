/*
 * Event that describes a like change on a comment. It carries the post id, the comment's own id,
 * its parent's id, whether the comment is now liked, and the like count, all set once in the
 * constructor and only read by getters.
 */
package com.melmefen.xkchrome.sdk.model.event;

/**
 * 帖子在博客上面赞或者评论导致上升
 */

public class LikeCommentStatusEvent {
    private int postId;
    private int parentCommentId;
    private int currentCommentId;
    private boolean isLike;
    private int likeNumber;

    /**
     * The arguments come in the order post id, current comment id, then parent comment id, which
     * is not the field order, so the parent's id is the third argument.
     */
    public LikeCommentStatusEvent(int postId,
                                  int currentCommentId,int parentCommentId,boolean isLike,
                                 int likeNumber) {
        this.postId = postId;
        this.parentCommentId = parentCommentId;
        this.currentCommentId = currentCommentId;
        this.isLike = isLike;
        this.likeNumber = likeNumber;
    }

    public int getPostId() {
        return postId;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    public int getCurrentCommentId() {
        return currentCommentId;
    }

    public boolean isLike() {
        return isLike;
    }

    public int getLikeNumber() {
        return likeNumber;
    }
}
