// Stand-in for EaseIMKit's IChatPrimaryMenu (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): what the chat input menu asks of its primary bar (the text field and its buttons).
package com.melmefen.xkchrome.sdk.im.modules.chat.interfaces;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.melmefen.xkchrome.sdk.im.modules.chat.EaseInputMenuStyle;

public interface IChatPrimaryMenu {
    void setMenuShowType(EaseInputMenuStyle style);

    void showNormalStatus();

    void showTextStatus();

    void showVoiceStatus();

    void showEmojiconStatus();

    void showMoreStatus();

    void hideExtendStatus();

    void hideSoftKeyboard();

    void onEmojiconInputEvent(CharSequence emojiContent);

    void onEmojiconDeleteEvent();

    void onTextInsert(CharSequence text);

    EditText getEditText();

    void setMenuBackground(Drawable bg);

    void setSendButtonBackground(Drawable bg);

    void setEaseChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener);
}
