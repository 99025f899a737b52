/*
 * Event that carries one int post id, set in the constructor and never changed.
 */
package com.melmefen.xkchrome.sdk.model.event;

public class ReportDeleteEvent {
    private int postId;

    public ReportDeleteEvent(int postId) {
        this.postId = postId;
    }

    public int getPostId() {
        return postId;
    }
}
