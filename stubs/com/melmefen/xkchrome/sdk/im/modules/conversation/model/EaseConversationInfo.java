// Stand-in for EaseIMKit's EaseConversationInfo (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): one row of the conversation list: the conversation, its last time and whether it is pinned.
package com.melmefen.xkchrome.sdk.im.modules.conversation.model;

public class EaseConversationInfo {
    private Object info;
    private long timestamp;
    private boolean top;

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
