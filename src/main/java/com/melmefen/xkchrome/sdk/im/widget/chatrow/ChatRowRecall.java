/*
 * Fills a one-line notice for a recalled message. It reads the recaller from a message attribute
 * and compares it with the sender to decide whether the notice says the user recalled it or names
 * another user.
 */
package com.melmefen.xkchrome.sdk.im.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;

public class ChatRowRecall extends EaseChatRow {
    private TextView contentView;

    public ChatRowRecall(Context context, boolean b) {
        super(context, b);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.layout_im_row_recall_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.text_content);
    }

    @Override
    protected void onSetUpView() {
        String recaller = message.getStringAttribute("message_recaller", "");
        String from = message.getFrom();
        String contentStr;
        // The self text is used only for a sent message whose recaller is unset or equal to the
        // sender. For example, a sent message with recaller "u2" and sender "u1" falls to the else
        // branch.
        if (message.direct() == EMMessage.Direct.SEND &&
                (TextUtils.isEmpty(recaller)
                        || !TextUtils.isEmpty(recaller) && TextUtils.equals(recaller, from))) {
            contentStr = String.format(context.getString(R.string.msg_recall_by_self));
        } else {
            // The name shown is always the sender's, never the recaller's, and it falls back to
            // the raw sender id when no user info is found.
            IMUserInfo info = IMUserRepository.getInstance().getIMUserInfo(from);
            String nick = info != null ? info.getNickname() : from;
            contentStr = String.format(context.getString(R.string.msg_recall_by_user), nick);
        }
        contentView.setText(contentStr);
    }


}
