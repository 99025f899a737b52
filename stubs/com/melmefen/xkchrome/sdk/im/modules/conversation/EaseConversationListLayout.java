// Stand-in for EaseIMKit's EaseConversationListLayout (io.hyphenate:ease-im-kit, copied into the SDK
// under im.*): the list of conversations that hold messages, pinned ones first (their ext field holds
// the pin time), then the latest first; each row shows the partner, the last message, its time and
// the unread count.
package com.melmefen.xkchrome.sdk.im.modules.conversation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.EaseIM;
import com.melmefen.xkchrome.sdk.im.adapter.EaseBaseRecyclerViewAdapter;
import com.melmefen.xkchrome.sdk.im.domain.EaseUser;
import com.melmefen.xkchrome.sdk.im.interfaces.OnItemClickListener;
import com.melmefen.xkchrome.sdk.im.manager.EaseThreadManager;
import com.melmefen.xkchrome.sdk.im.modules.conversation.interfaces.OnConversationLoadListener;
import com.melmefen.xkchrome.sdk.im.modules.conversation.model.EaseConversationInfo;
import com.melmefen.xkchrome.sdk.im.utils.EaseCommonUtils;
import com.melmefen.xkchrome.sdk.im.widget.EaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListLayout extends FrameLayout {
    private final ConversationListAdapter adapter = new ConversationListAdapter();
    private OnConversationLoadListener loadListener;
    private OnItemLongClickListener itemLongClickListener;

    private Integer titleTextColor;
    private Integer contentTextColor;
    private Integer dateTextColor;
    private Integer splitLineColor;
    private Drawable itemBackground;

    public EaseConversationListLayout(Context context) {
        this(context, null);
    }

    public EaseConversationListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_conversation_list, this);
        EaseRecyclerView list = findViewById(R.id.rv_conversation_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public EaseBaseRecyclerViewAdapter<EaseConversationInfo> getListAdapter() {
        return adapter;
    }

    public EaseConversationInfo getItem(int position) {
        return adapter.getItem(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnConversationLoadListener(OnConversationLoadListener listener) {
        this.loadListener = listener;
    }

    /** Loads the conversations on the IO thread and shows them; the load listener is told after. */
    public void loadDefaultData() {
        EaseThreadManager.getInstance().runOnIOThread(() -> {
            List<EaseConversationInfo> infos = new ArrayList<>();
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                EMMessage last = conversation.getLastMessage();
                if (last == null) {
                    continue;
                }
                EaseConversationInfo info = new EaseConversationInfo();
                info.setInfo(conversation);
                info.setTimestamp(last.getMsgTime());
                info.setTop(EaseCommonUtils.isTimestamp(conversation.getExtField()));
                infos.add(info);
            }
            infos.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getTimestamp(), a.getTimestamp()));
            EaseThreadManager.getInstance().runOnMainThread(() -> {
                adapter.setData(infos);
                if (loadListener != null) {
                    loadListener.loadDataFinish(infos);
                }
            });
        });
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void refreshList(int position) {
        adapter.notifyItemChanged(position);
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
        refreshList();
    }

    public void setContentTextColor(int color) {
        contentTextColor = color;
        refreshList();
    }

    public void setDateTextColor(int color) {
        dateTextColor = color;
        refreshList();
    }

    public void setSplitLineColor(int color) {
        splitLineColor = color;
        refreshList();
    }

    public void setItemBackGround(Drawable background) {
        itemBackground = background;
        refreshList();
    }

    /** Long press on a row, with a menu to fill and show at it. */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, PopupMenu menu, int position);
    }

    private class ConversationListAdapter extends EaseBaseRecyclerViewAdapter<EaseConversationInfo> {
        @Override
        public ViewHolder getViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_item_row_chat_history, parent, false);
            return new ConversationViewHolder(view);
        }
    }

    private class ConversationViewHolder extends EaseBaseRecyclerViewAdapter.ViewHolder<EaseConversationInfo> {
        private ImageView avatar;
        private TextView name;
        private TextView message;
        private TextView time;
        private TextView unread;
        private View msgState;
        private View split;

        ConversationViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
            unread = itemView.findViewById(R.id.unread_msg_number);
            msgState = itemView.findViewById(R.id.msg_state);
            split = itemView.findViewById(R.id.vSplit);
        }

        @Override
        public void setData(EaseConversationInfo item, int position) {
            Context context = itemView.getContext();
            EMConversation conversation = (EMConversation) item.getInfo();
            String id = conversation.conversationId();
            EaseUser user = EaseIM.getInstance().getUserProvider() == null ? null
                    : EaseIM.getInstance().getUserProvider().getUser(id);
            name.setText(user != null ? user.getNickname() : id);
            Drawable placeholder = EaseIM.getInstance().getConversationInfoProvider() == null ? null
                    : EaseIM.getInstance().getConversationInfoProvider().getDefaultTypeAvatar(conversation.getType().name());
            String avatarUrl = user != null ? user.getAvatar() : null;
            if (avatarUrl == null || avatarUrl.isEmpty()) {
                avatar.setImageDrawable(placeholder);
            } else {
                Glide.with(context).load(avatarUrl).placeholder(placeholder).error(placeholder).into(avatar);
            }

            EMMessage last = conversation.getLastMessage();
            message.setText(last == null ? "" : summary(context, last));
            msgState.setVisibility(last != null && last.direct() == EMMessage.Direct.SEND
                    && last.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
            time.setText(DateUtils.getRelativeTimeSpanString(item.getTimestamp()));
            int unreadCount = conversation.getUnreadMsgCount();
            unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));

            if (titleTextColor != null) {
                name.setTextColor(titleTextColor);
            }
            if (contentTextColor != null) {
                message.setTextColor(contentTextColor);
            }
            if (dateTextColor != null) {
                time.setTextColor(dateTextColor);
            }
            if (splitLineColor != null) {
                split.setBackgroundColor(splitLineColor);
            }
            if (itemBackground != null && itemBackground.getConstantState() != null) {
                itemView.setBackground(itemBackground.getConstantState().newDrawable().mutate());
            }
            itemView.setOnLongClickListener(v -> {
                if (itemLongClickListener == null) {
                    return false;
                }
                itemLongClickListener.onItemLongClick(v, new PopupMenu(context, v), getBindingAdapterPosition());
                return true;
            });
        }

        private CharSequence summary(Context context, EMMessage last) {
            switch (last.getType()) {
                case TXT:
                    return last.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) last.getBody()).getMessage() : "";
                case IMAGE:
                    return context.getString(R.string.ease_msg_picture);
                case VIDEO:
                // In this stub every CUSTOM message is summarised as a video, and voice, file and
                // location messages get the generic text, whereas EaseIMKit gives each of those
                // types its own digest.
                case CUSTOM:
                    return context.getString(R.string.ease_msg_video);
                default:
                    return context.getString(R.string.ease_msg_other);
            }
        }
    }
}
