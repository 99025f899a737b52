// Stand-in for EaseIMKit's EaseChatRow (io.hyphenate:ease-im-kit, copied into the SDK under im.*):
// one message of the chat list. It inflates the subclass's layout, finds the common views (time,
// avatar, name, bubble, progress, status, ack), binds the message and shows its send status through
// the onMessage* hooks.
package com.melmefen.xkchrome.sdk.im.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.EaseIM;
import com.melmefen.xkchrome.sdk.im.domain.EaseUser;
import com.melmefen.xkchrome.sdk.im.provider.EaseUserProfileProvider;

public abstract class EaseChatRow extends LinearLayout {
    /** Messages further apart than this get their own time line. */
    private static final long TIME_GAP_MS = 5 * 60 * 1000;

    protected final Context context;
    protected LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected Object adapter;
    protected boolean showSenderType;
    protected ItemStyle itemStyle;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;

    private MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, boolean isSender) {
        super(context);
        this.context = context;
        this.showSenderType = isSender;
        initView();
    }

    public EaseChatRow(Context context, EMMessage message, int position, Object adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.showSenderType = message.direct() == EMMessage.Direct.SEND;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
        onInflateView();
        timeStampView = findViewById(R.id.timestamp);
        userAvatarView = findViewById(R.id.iv_userhead);
        usernickView = findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        ackedView = findViewById(R.id.tv_ack);
        deliveredView = findViewById(R.id.tv_delivered);
        onFindViewById();
    }

    /**
     * Binds a message; previous is the message above it in the list (null for the first), used to
     * decide whether the time is shown.
     */
    public void setUpView(EMMessage message, int position, EMMessage previous, ItemStyle style,
                          MessageListItemClickListener listener) {
        this.message = message;
        this.position = position;
        this.itemStyle = style;
        this.itemClickListener = listener;
        if (timeStampView != null) {
            // The kit decides this with its own date helper, which joins messages only when they
            // are seconds apart, and prints its own time text; this stub uses a five-minute gap
            // and the platform's date format.
            boolean showTime = previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_GAP_MS;
            timeStampView.setVisibility(showTime ? VISIBLE : GONE);
            timeStampView.setText(DateUtils.formatDateTime(context, message.getMsgTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
        setUserInfo();
        if (bubbleLayout != null && style != null) {
            Drawable background = showSenderType ? style.senderBackground : style.receiverBackground;
            if (background != null && background.getConstantState() != null) {
                bubbleLayout.setBackground(background.getConstantState().newDrawable().mutate());
            }
        }
        // No read or delivery receipts are kept, so those marks stay hidden.
        if (ackedView != null) {
            ackedView.setVisibility(GONE);
        }
        if (deliveredView != null) {
            deliveredView.setVisibility(GONE);
        }
        setClickListeners();
        onSetUpView();
        // The kit also follows a sending message through a status callback, so its row updates as
        // sending goes on; this stub reads the status only here, so a row changes only when it is
        // bound again.
        switch (message.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
        }
    }

    private void setUserInfo() {
        String username = message.getFrom();
        EaseUserProfileProvider provider = EaseIM.getInstance().getUserProvider();
        EaseUser user = provider == null || username == null ? null : provider.getUser(username);
        if (usernickView != null) {
            // Names are shown only in group chats, where the sender is not clear from the title.
            boolean group = message.getChatType() != EMMessage.ChatType.Chat;
            usernickView.setVisibility(group && !showSenderType ? VISIBLE : GONE);
            usernickView.setText(user != null ? user.getNickname() : username);
        }
        if (userAvatarView != null) {
            Drawable placeholder = itemStyle != null ? itemStyle.defaultAvatar : null;
            String avatar = user != null ? user.getAvatar() : null;
            if (avatar == null || avatar.isEmpty()) {
                userAvatarView.setImageDrawable(placeholder);
            } else {
                RequestBuilder<Drawable> request = Glide.with(context).load(avatar).placeholder(placeholder).error(placeholder);
                // Only shape 1 is drawn round here, through Glide's circle crop; the kit's other
                // avatar shapes, such as rounded corners, are not applied by this stub.
                if (itemStyle != null && itemStyle.avatarShapeType == 1) {
                    request = request.circleCrop();
                }
                request.into(userAvatarView);
            }
        }
    }

    private void setClickListeners() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(v -> {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                    onBubbleClick();
                }
            });
            bubbleLayout.setOnLongClickListener(v -> itemClickListener != null
                    && itemClickListener.onBubbleLongClick(v, message));
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            });
            userAvatarView.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(message.getFrom());
                }
                return itemClickListener != null;
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            });
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    /** What a tap on the bubble does when the chat's listener does not take it. */
    protected void onBubbleClick() {
    }

    protected void onMessageCreate() {
        setStatus(VISIBLE, INVISIBLE);
    }

    protected void onMessageSuccess() {
        setStatus(INVISIBLE, INVISIBLE);
    }

    protected void onMessageError() {
        setStatus(INVISIBLE, VISIBLE);
    }

    protected void onMessageInProgress() {
        setStatus(VISIBLE, INVISIBLE);
    }

    private void setStatus(int progressVisibility, int statusVisibility) {
        if (progressBar != null) {
            progressBar.setVisibility(progressVisibility);
        }
        if (statusView != null) {
            statusView.setVisibility(statusVisibility);
        }
    }

    /** The look of the rows, set on the message list. */
    public static class ItemStyle {
        public Drawable senderBackground;
        public Drawable receiverBackground;
        public Integer senderTextColor;
        public Integer receiverTextColor;
        public Drawable defaultAvatar;
        public int avatarShapeType;
    }

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        boolean onBubbleLongClick(View v, EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);

        void onResendClick(EMMessage message);
    }
}
