// Stand-in for EaseIMKit's EaseChatMessageListLayout (io.hyphenate:ease-im-kit, copied into the SDK
// under im.*): the messages of one conversation, oldest first, one chat row each, with the row look
// (bubble backgrounds, text colours, default avatar) set by the chat screen.
package com.melmefen.xkchrome.sdk.im.modules.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.manager.EaseThreadManager;
import com.melmefen.xkchrome.sdk.im.utils.EaseCommonUtils;
import com.melmefen.xkchrome.sdk.im.widget.chatrow.EaseChatRow;
import com.melmefen.xkchrome.sdk.im.widget.chatrow.EaseChatRowImage;
import com.melmefen.xkchrome.sdk.im.widget.chatrow.EaseChatRowText;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageListLayout extends RelativeLayout {
    /** Attribute of the notice that stands where a recalled message was. */
    public static final String ATTR_RECALL = "message_recall";

    private static final int ROW_TEXT = 0;
    private static final int ROW_IMAGE = 1;
    private static final int ROW_VIDEO = 2;
    private static final int ROW_RECALL = 3;

    private final SwipeRefreshLayout srlRefresh;
    private final RecyclerView messageList;
    private final MessageAdapter adapter = new MessageAdapter();
    private final EaseChatRow.ItemStyle itemStyle = new EaseChatRow.ItemStyle();
    private EaseChatRow.MessageListItemClickListener itemClickListener;
    private EMConversation conversation;
    private int chatType = EaseCommonUtils.CHATTYPE_SINGLE;

    public EaseChatMessageListLayout(Context context) {
        this(context, null);
    }

    public EaseChatMessageListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        srlRefresh = findViewById(R.id.srl_refresh);
        messageList = findViewById(R.id.message_list);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.setAdapter(adapter);
        // All messages are kept in memory, so a pull just reloads them.
        srlRefresh.setOnRefreshListener(() -> {
            // In EaseIMKit a pull loads a further page of earlier messages, while this stub only
            // rebinds conversation.getAllMessages() again and loads no page of its own.
            refreshMessages();
            srlRefresh.setRefreshing(false);
        });
    }

    /** Opens the conversation (made if it does not exist yet); chatType is 1 single, 2 group, 3 room. */
    public void init(String conversationId, int chatType) {
        this.chatType = chatType;
        EMConversation.EMConversationType type = chatType == EaseCommonUtils.CHATTYPE_GROUP
                ? EMConversation.EMConversationType.GroupChat
                : chatType == EaseCommonUtils.CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId, type, true);
    }

    public void setMessageListItemClickListener(EaseChatRow.MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public boolean isGroupChat() {
        return chatType == EaseCommonUtils.CHATTYPE_GROUP;
    }

    /** Reloads the messages and keeps the list where it is. */
    public void refreshMessages() {
        EaseThreadManager.getInstance().runOnMainThread(() -> {
            if (conversation != null) {
                adapter.setData(conversation.getAllMessages());
            }
        });
    }

    /** Reloads the messages and scrolls to the newest. */
    public void refreshToLatest() {
        EaseThreadManager.getInstance().runOnMainThread(() -> {
            if (conversation == null) {
                return;
            }
            adapter.setData(conversation.getAllMessages());
            if (adapter.getItemCount() > 0) {
                messageList.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    public void setItemSenderBackground(Drawable background) {
        itemStyle.senderBackground = background;
        adapter.notifyDataSetChanged();
    }

    public void setItemReceiverBackground(Drawable background) {
        itemStyle.receiverBackground = background;
        adapter.notifyDataSetChanged();
    }

    public void setItemSenderTextColor(int color) {
        itemStyle.senderTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setItemReceiverTextColor(int color) {
        itemStyle.receiverTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setAvatarDefaultSrc(Drawable src) {
        itemStyle.defaultAvatar = src;
        adapter.notifyDataSetChanged();
    }

    /** 1 draws avatars round; other values leave them square. */
    public void setAvatarShapeType(int shapeType) {
        itemStyle.avatarShapeType = shapeType;
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends RecyclerView.Adapter<RowHolder> {
        private final List<EMMessage> messages = new ArrayList<>();

        void setData(List<EMMessage> data) {
            messages.clear();
            messages.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = messages.get(position);
            int row;
            if (message.getBooleanAttribute(ATTR_RECALL, false)) {
                row = ROW_RECALL;
            } else if (message.getType() == EMMessage.Type.CUSTOM && message.getBooleanAttribute("remote_video", false)) {
                row = ROW_VIDEO;
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                row = ROW_IMAGE;
            } else {
                // Voice, file, location and VIDEO-type messages all get the text row in this stub,
                // whereas EaseIMKit gives each of these types its own row.
                row = ROW_TEXT;
            }
            return row * 2 + (message.direct() == EMMessage.Direct.SEND ? 1 : 0);
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            boolean isSender = viewType % 2 == 1;
            Context context = parent.getContext();
            EaseChatRow row;
            switch (viewType / 2) {
                case ROW_RECALL:
                    row = sdkRow("ChatRowRecall", context, isSender);
                    break;
                case ROW_VIDEO:
                    row = sdkRow("EaseChatRowOnlineVideo", context, isSender);
                    break;
                case ROW_IMAGE:
                    row = new EaseChatRowImage(context, isSender);
                    break;
                default:
                    row = null;
                    break;
            }
            if (row == null) {
                row = new EaseChatRowText(context, isSender);
            }
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            EMMessage previous = position > 0 ? messages.get(position - 1) : null;
            ((EaseChatRow) holder.itemView).setUpView(messages.get(position), position, previous, itemStyle, itemClickListener);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * The recall and remote-video rows are the SDK's own (in its sources, next to the kit's rows);
     * they are found by name, so the kit builds without them. Null when the row is not there.
     */
    private static EaseChatRow sdkRow(String simpleName, Context context, boolean isSender) {
        try {
            return (EaseChatRow) Class.forName(EaseChatRow.class.getPackage().getName() + "." + simpleName)
                    .getConstructor(Context.class, boolean.class).newInstance(context, isSender);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(@NonNull EaseChatRow row) {
            super(row);
        }
    }
}
