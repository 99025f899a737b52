package com.melmefen.xkchrome.sdk.model.event;

/**
 * Posted when a conversation is pinned or unpinned, so the conversation list re-sorts.
 */
public class IMConversationStickyEvent {
    private String conversationId;

    public IMConversationStickyEvent(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
