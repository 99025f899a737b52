/*
 * Event that carries one post id, fixed at construction and read through its getter.
 */
package com.melmefen.xkchrome.sdk.model.event;

public class ShareJsonDownloadEvent {

    private int postId;

    public ShareJsonDownloadEvent(int postId) {
        this.postId = postId;
    }

    public int getPostId() {
        return postId;
    }
}
