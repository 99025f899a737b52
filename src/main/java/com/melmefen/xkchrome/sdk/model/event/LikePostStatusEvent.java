/*
 * Event that carries a post id, a liked flag and a like count, all fixed in the constructor; the
 * count is stored as given and is not worked out from the flag.
 */
package com.melmefen.xkchrome.sdk.model.event;

public class LikePostStatusEvent {
    private int postId;
    private boolean isLike;
    private int likeNumber;


    public LikePostStatusEvent(int postId, boolean isLike, int likeNumber) {
        this.postId = postId;
        this.isLike = isLike;
        this.likeNumber = likeNumber;
    }

    public int getPostId() {
        return postId;
    }

    public boolean isLike() {
        return isLike;
    }

    public int getLikeNumber() {
        return likeNumber;
    }
}
