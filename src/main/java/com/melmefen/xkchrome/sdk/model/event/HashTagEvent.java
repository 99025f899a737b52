/*
 * Event that pairs a hashtag id string with a follow flag. Both are fixed in the constructor, and
 * the id is not checked for null.
 */
package com.melmefen.xkchrome.sdk.model.event;

public class HashTagEvent {
    private String hashtagId;
    private boolean followStatus;

    public HashTagEvent(String hashtagId,boolean followStatus) {
        this.hashtagId = hashtagId;
        this.followStatus = followStatus;
    }

    public String getHashtagId() {
        return hashtagId;
    }

    public boolean isFollowStatus() {
        return followStatus;
    }
}
