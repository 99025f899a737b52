// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): one conversation with the
// messages kept for it (in time order), its unread count and its extension field.
package com.hyphenate.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom, DiscussionGroup, HelpDesk}

    public enum EMSearchDirection {UP, DOWN}

    private final String conversationId;
    private final EMConversationType type;
    private String extField = "";
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String extField) {
        this.extField = extField;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        int index = indexOf(messageId);
        if (index < 0) {
            return null;
        }
        EMMessage message = messages.get(index);
        if (markAsRead) {
            message.setUnread(false);
        }
        return message;
    }

    /** Adds the message at the end; a message already kept under the same id is replaced in place. */
    public synchronized void appendMessage(EMMessage message) {
        int index = indexOf(message.getMsgId());
        if (index >= 0) {
            messages.set(index, message);
        } else {
            messages.add(message);
        }
    }

    /** Adds the message at its place in time order. */
    public synchronized void insertMessage(EMMessage message) {
        int index = indexOf(message.getMsgId());
        if (index >= 0) {
            messages.remove(index);
        }
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).getMsgTime() > message.getMsgTime()) {
            at--;
        }
        messages.add(at, message);
    }

    public synchronized boolean updateMessage(EMMessage message) {
        int index = indexOf(message.getMsgId());
        if (index < 0) {
            return false;
        }
        messages.set(index, message);
        return true;
    }

    public synchronized void removeMessage(String messageId) {
        int index = indexOf(messageId);
        if (index >= 0) {
            messages.remove(index);
        }
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String messageId) {
        getMessage(messageId, true);
    }

    /** Up to pageSize messages older than startMsgId (the newest ones when startMsgId is empty), in time order. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = TextUtils.isEmpty(startMsgId) ? messages.size() : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    /** Messages of one type, from one sender when from is not empty. */
    public synchronized List<EMMessage> searchMsgFromDB(EMMessage.Type type, long timeStamp, int maxCount, String from, EMSearchDirection direction) {
        List<EMMessage> found = new ArrayList<>();
        for (EMMessage message : messages) {
            if (message.getType() == type && matches(message, timeStamp, from, direction)) {
                found.add(message);
            }
        }
        return limit(found, maxCount, direction);
    }

    /** Text messages whose text holds the keywords, from one sender when from is not empty. */
    public synchronized List<EMMessage> searchMsgFromDB(String keywords, long timeStamp, int maxCount, String from, EMSearchDirection direction) {
        List<EMMessage> found = new ArrayList<>();
        for (EMMessage message : messages) {
            if (message.getBody() instanceof EMTextMessageBody && matches(message, timeStamp, from, direction)) {
                String text = ((EMTextMessageBody) message.getBody()).getMessage();
                if (text != null && (TextUtils.isEmpty(keywords) || text.contains(keywords))) {
                    found.add(message);
                }
            }
        }
        return limit(found, maxCount, direction);
    }

    /** UP searches messages up to the time stamp, DOWN those from it on; a time stamp of -1 means no bound. */
    private static boolean matches(EMMessage message, long timeStamp, String from, EMSearchDirection direction) {
        if (!TextUtils.isEmpty(from) && !from.equals(message.getFrom())) {
            return false;
        }
        if (timeStamp < 0) {
            return true;
        }
        return direction == EMSearchDirection.DOWN ? message.getMsgTime() >= timeStamp : message.getMsgTime() <= timeStamp;
    }

    /** Keeps the maxCount messages nearest to the time stamp, in time order. */
    private static List<EMMessage> limit(List<EMMessage> found, int maxCount, EMSearchDirection direction) {
        if (maxCount <= 0 || found.size() <= maxCount) {
            return found;
        }
        return direction == EMSearchDirection.DOWN
                ? new ArrayList<>(found.subList(0, maxCount))
                : new ArrayList<>(found.subList(found.size() - maxCount, found.size()));
    }

    private int indexOf(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(messageId)) {
                return i;
            }
        }
        return -1;
    }
}
