/*
 * Event that carries only the int id of the removed post, set in the constructor.
 */
package com.melmefen.xkchrome.sdk.model.event;

/**
 * 帖子删除从舞台上面
 */

public class PostDeleteEvent {

    private int postId;

    public PostDeleteEvent(int postId) {
        this.postId = postId;
    }

    public int getPostId() {
        return postId;
    }
}
