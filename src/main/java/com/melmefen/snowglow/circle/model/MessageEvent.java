package com.melmefen.snowglow.circle.model;

/**
 * An EventBus event: its type, and for SET_MAGIC_POWER the measured level (an Integer) as data.
 */
public class MessageEvent {

    public enum MessageEventType {
        FINISH_AUTH,
        SIGN_OUT,
        UPDATE_NOTIFICATION,
        TURN_ON_BLUETOOTH,
        SET_MAGIC_POWER
    }

    public final MessageEventType type;
    public final Object data;

    public MessageEvent(MessageEventType type) {
        this(type, null);
    }

    public MessageEvent(MessageEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
