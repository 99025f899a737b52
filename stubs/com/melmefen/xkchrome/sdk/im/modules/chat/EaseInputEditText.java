// Stand-in for EaseIMKit's EaseInputEditText (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the chat's text field; the keyboard's send key and focus changes go to its listener.
package com.melmefen.xkchrome.sdk.im.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class EaseInputEditText extends AppCompatEditText {
    private OnEditTextChangeListener listener;

    public EaseInputEditText(Context context) {
        this(context, null);
    }

    public EaseInputEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEND || enter) {
                if (listener != null) {
                    String content = getText() == null ? "" : getText().toString();
                    setText("");
                    listener.onClickKeyboardSendBtn(content);
                }
                return true;
            }
            return false;
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) {
                listener.onEditTextHasFocus(hasFocus);
            }
        });
    }

    public void setOnEditTextChangeListener(OnEditTextChangeListener listener) {
        this.listener = listener;
    }

    public interface OnEditTextChangeListener {
        void onClickKeyboardSendBtn(String content);

        void onEditTextHasFocus(boolean hasFocus);
    }
}
