package com.melmefen.xkchrome.sdk.model.event;

/**
 * 会话置顶状态改变
 */

public class IMConversationStickyEvent {
    private final String conversationId;

    /**
     * Posted when a conversation is pinned or unpinned, so conversation lists re-sort.
     */
    public IMConversationStickyEvent(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
