// Stand-in for EaseIMKit's EaseChatRowFile (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): base of the rows whose message carries a file; shows the transfer percentage while sending.
package com.melmefen.xkchrome.sdk.im.widget.chatrow;

import android.content.Context;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRowFile extends EaseChatRow {
    protected TextView percentageView;

    public EaseChatRowFile(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowFile(Context context, EMMessage message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onMessageSuccess() {
        super.onMessageSuccess();
        if (percentageView != null) {
            percentageView.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMessageInProgress() {
        super.onMessageInProgress();
        if (percentageView != null) {
            percentageView.setVisibility(VISIBLE);
        }
    }
}
