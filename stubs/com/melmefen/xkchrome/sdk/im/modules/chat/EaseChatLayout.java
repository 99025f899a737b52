// Stand-in for EaseIMKit's EaseChatLayout (io.hyphenate:ease-im-kit, copied into the SDK under im.*):
// the chat of one conversation: its message list above the input menu. It sends text and pictures
// through the chat manager, deletes and recalls messages, offers the long-press menu of a message
// and follows the chat manager's message events for its conversation.
package com.melmefen.xkchrome.sdk.im.modules.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.manager.EaseThreadManager;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.OnRecallMessageResultListener;
import com.melmefen.xkchrome.sdk.im.modules.menu.EasePopupWindowHelper;
import com.melmefen.xkchrome.sdk.im.modules.menu.MenuItemBean;
import com.melmefen.xkchrome.sdk.im.utils.EaseCommonUtils;
import com.melmefen.xkchrome.sdk.im.widget.chatrow.EaseChatRow;

import java.util.List;

public class EaseChatLayout extends RelativeLayout implements EaseChatInputMenu.ChatInputMenuListener,
        EaseChatRow.MessageListItemClickListener, EMMessageListener {
    private static final int ACTION_COPY = 1;

    private final EaseChatMessageListLayout messageListLayout;
    private final EaseChatInputMenu inputMenu;
    private String conversationId;
    private int chatType;
    private boolean typingMonitor;
    private OnChatLayoutListener listener;
    private OnRecallMessageResultListener recallListener;

    public EaseChatLayout(Context context) {
        this(context, null);
    }

    public EaseChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ease_layout_chat, this);
        messageListLayout = findViewById(R.id.layout_chat_message);
        inputMenu = findViewById(R.id.layout_menu);
        inputMenu.setChatInputMenuListener(this);
        messageListLayout.setMessageListItemClickListener(this);
    }

    /** chatType is 1 single chat, 2 group, 3 chat room. */
    public void init(String conversationId, int chatType) {
        this.conversationId = conversationId;
        this.chatType = chatType;
        messageListLayout.init(conversationId, chatType);
    }

    /** Shows the messages, newest at the bottom, and marks them read. */
    public void loadDefaultData() {
        if (messageListLayout.getConversation() != null) {
            messageListLayout.getConversation().markAllMessagesAsRead();
        }
        messageListLayout.refreshToLatest();
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageListLayout;
    }

    public EaseChatInputMenu getChatInputMenu() {
        return inputMenu;
    }

    public void setOnChatLayoutListener(OnChatLayoutListener listener) {
        this.listener = listener;
    }

    public void setOnRecallMessageResultListener(OnRecallMessageResultListener listener) {
        this.recallListener = listener;
    }

    /**
     * Whether the user's typing is to be told to the other party. This device has no other party
     * to tell, so only the setting is kept.
     */
    public void turnOnTypingMonitor(boolean turnOn) {
        this.typingMonitor = turnOn;
    }

    public String getInputContent() {
        if (inputMenu.getPrimaryMenu() == null || inputMenu.getPrimaryMenu().getEditText() == null) {
            return "";
        }
        return inputMenu.getPrimaryMenu().getEditText().getText().toString();
    }

    public void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, conversationId));
    }

    public void sendImageMessage(Uri imageUri) {
        sendMessage(EMMessage.createImageSendMessage(imageUri, false, conversationId));
    }

    public void sendMessage(EMMessage message) {
        message.setChatType(chatType == EaseCommonUtils.CHATTYPE_GROUP ? EMMessage.ChatType.GroupChat
                : chatType == EaseCommonUtils.CHATTYPE_CHATROOM ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.Chat);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                messageListLayout.refreshMessages();
            }

            @Override
            public void onError(int code, String error) {
                messageListLayout.refreshMessages();
                if (listener != null) {
                    EaseThreadManager.getInstance().runOnMainThread(() -> listener.onChatError(code, error));
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        messageListLayout.refreshToLatest();
    }

    public void deleteMessage(EMMessage message) {
        messageListLayout.getConversation().removeMessage(message.getMsgId());
        messageListLayout.refreshMessages();
    }

    /**
     * Recalls the message on the IO thread; a notice takes its place in the conversation and the
     * result goes to the recall listener.
     */
    public void recallMessage(EMMessage message) {
        EaseThreadManager.getInstance().runOnIOThread(() -> {
            try {
                EMClient.getInstance().chatManager().recallMessage(message);
                EMMessage notice = EMMessage.createSendMessage(EMMessage.Type.TXT);
                notice.addBody(new EMTextMessageBody(getContext().getString(R.string.msg_recall_by_self)));
                notice.setTo(message.getTo());
                notice.setChatType(message.getChatType());
                notice.setMsgTime(message.getMsgTime());
                notice.setAttribute(EaseChatMessageListLayout.ATTR_RECALL, true);
                notice.setAttribute("message_recaller", EMClient.getInstance().getCurrentUser());
                notice.setStatus(EMMessage.Status.SUCCESS);
                messageListLayout.getConversation().insertMessage(notice);
                EaseThreadManager.getInstance().runOnMainThread(() -> {
                    messageListLayout.refreshMessages();
                    if (recallListener != null) {
                        recallListener.recallSuccess(message);
                    }
                });
            } catch (HyphenateException e) {
                EaseThreadManager.getInstance().runOnMainThread(() -> {
                    if (recallListener != null) {
                        recallListener.recallFail(e.getErrorCode(), e.getDescription());
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDetachedFromWindow();
    }

    private boolean isThisConversation(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (TextUtils.equals(message.conversationId(), conversationId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        if (isThisConversation(messages)) {
            EaseThreadManager.getInstance().runOnMainThread(this::loadDefaultData);
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if (isThisConversation(messages)) {
            messageListLayout.refreshMessages();
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (TextUtils.equals(message.conversationId(), conversationId)) {
            messageListLayout.refreshMessages();
        }
    }

    // Input menu

    @Override
    public void onSendMessage(String content) {
        sendTextMessage(content);
    }

    @Override
    public void onTyping(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    /** Voice recording is not available here, so the touch is not taken. */
    @Override
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        if (listener != null) {
            listener.onChatExtendMenuItemClick(view, itemId);
        }
    }

    // Message rows

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return listener != null && listener.onBubbleClick(message);
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        if (listener != null && listener.onBubbleLongClick(v, message)) {
            return true;
        }
        showMenu(v, message);
        return true;
    }

    @Override
    public void onUserAvatarClick(String username) {
        if (listener != null) {
            listener.onUserAvatarClick(username);
        }
    }

    @Override
    public void onUserAvatarLongClick(String username) {
        if (listener != null) {
            listener.onUserAvatarLongClick(username);
        }
    }

    /** A failed message is sent again; remote videos are sent by their own repository. */
    @Override
    public void onResendClick(EMMessage message) {
        if (message.status() == EMMessage.Status.FAIL && !message.getBooleanAttribute("remote_video", false)) {
            message.setStatus(EMMessage.Status.CREATE);
            sendMessage(message);
        }
    }

    private void showMenu(View v, EMMessage message) {
        Context context = getContext();
        EasePopupWindowHelper helper = new EasePopupWindowHelper();
        helper.addItemMenu(new MenuItemBean(ACTION_COPY, context.getString(R.string.ease_copy)));
        helper.addItemMenu(new MenuItemBean(R.id.action_chat_delete, context.getString(R.string.delete)));
        helper.addItemMenu(new MenuItemBean(R.id.action_chat_recall, context.getString(R.string.ease_recall)));
        helper.addItemMenu(new MenuItemBean(R.id.action_chat_save, context.getString(R.string.save)));
        helper.findItemVisible(ACTION_COPY, message.getType() == EMMessage.Type.TXT);
        helper.findItemVisible(R.id.action_chat_recall, message.direct() == EMMessage.Direct.SEND);
        if (listener != null) {
            listener.onPreMenu(helper, message, v);
        }
        helper.show(v, item -> {
            if (listener != null && listener.onMenuItemClick(item, message)) {
                return;
            }
            if (item.getItemId() == ACTION_COPY && message.getBody() instanceof EMTextMessageBody) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage()));
            } else if (item.getItemId() == R.id.action_chat_delete) {
                deleteMessage(message);
            } else if (item.getItemId() == R.id.action_chat_recall) {
                recallMessage(message);
            }
        });
    }

    /** What the chat layout tells its screen of. */
    public interface OnChatLayoutListener {
        boolean onBubbleClick(EMMessage message);

        boolean onBubbleLongClick(View v, EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);

        void onChatExtendMenuItemClick(View view, int itemId);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void onChatError(int code, String errorMsg);

        void onPreMenu(EasePopupWindowHelper helper, EMMessage message, View v);

        boolean onMenuItemClick(MenuItemBean item, EMMessage message);
    }
}
