/*
 * Event with no fields; posting it is the whole signal.
 */
package com.melmefen.xkchrome.sdk.model.event;

/**
 * IM数据在聊天列表上面
 */

public class IMChaMessageChangeEvent {

    public IMChaMessageChangeEvent() {
    }
}
