// Stand-in for EaseIMKit's EaseChatPrimaryMenuListener (io.hyphenate:ease-im-kit, copied into the SDK
// under im.*): what the primary input bar tells the chat of.
package com.melmefen.xkchrome.sdk.im.modules.chat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface EaseChatPrimaryMenuListener {
    void onSendBtnClicked(String content);

    void onTyping(CharSequence s, int start, int before, int count);

    boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

    void onToggleVoiceBtnClicked();

    void onToggleTextBtnClicked();

    void onEditTextHasFocus(boolean hasFocus);
}
