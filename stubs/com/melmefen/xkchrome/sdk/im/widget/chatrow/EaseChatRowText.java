// Stand-in for EaseIMKit's EaseChatRowText (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): a text message, with its web links made tappable. Messages of kinds that have no row of
// their own show a short label of their kind.
package com.melmefen.xkchrome.sdk.im.widget.chatrow;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melmefen.xkchrome.sdk.R;

public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowText(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(showSenderType ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        if (message.getBody() instanceof EMTextMessageBody) {
            SpannableString content = new SpannableString(((EMTextMessageBody) message.getBody()).getMessage());
            if (Linkify.addLinks(content, Linkify.WEB_URLS)) {
                for (URLSpan span : content.getSpans(0, content.length(), URLSpan.class)) {
                    int start = content.getSpanStart(span);
                    int end = content.getSpanEnd(span);
                    content.removeSpan(span);
                    content.setSpan(new AutolinkSpan(span.getURL(), showSenderType), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            contentView.setText(content);
        } else {
            contentView.setText(typeLabel(message.getType()));
        }
        // A long press on a link marks the view, so the click that ends the press opens no link.
        contentView.setOnLongClickListener(v -> {
            v.setTag(R.id.action_chat_long_click, true);
            return bubbleLayout != null && bubbleLayout.performLongClick();
        });
        if (itemStyle != null) {
            Integer color = showSenderType ? itemStyle.senderTextColor : itemStyle.receiverTextColor;
            if (color != null) {
                contentView.setTextColor(color);
            }
        }
    }

    private int typeLabel(EMMessage.Type type) {
        switch (type) {
            case IMAGE:
                return R.string.ease_msg_picture;
            case VIDEO:
            case CUSTOM:
                return R.string.ease_msg_video;
            default:
                return R.string.ease_msg_other;
        }
    }
}
