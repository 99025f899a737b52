/*
 * Event that carries one int change count, stored as given, so it may be zero or negative.
 */
package com.melmefen.xkchrome.sdk.model.event;

/**
 * 未读消息更新
 */

public class IMUnreadMessageUpdateEvent {
    private int changeCount;

    public IMUnreadMessageUpdateEvent(int changeCount) {
        this.changeCount = changeCount;
    }

    public int getChangeCount() {
        return changeCount;
    }
}
