// Stand-in for EaseIMKit's EaseCommonUtils (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the helpers of it the SDK calls.
package com.melmefen.xkchrome.sdk.im.utils;

import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;

public class EaseCommonUtils {

    /** The kit's chat types: 1 single chat, 2 group chat, 3 chat room. */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static int getChatType(EMConversation conversation) {
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            return CHATTYPE_GROUP;
        }
        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            return CHATTYPE_CHATROOM;
        }
        return CHATTYPE_SINGLE;
    }

    /** Whether the text is a time stamp, i.e. a whole number. */
    public static boolean isTimestamp(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
