/*
 * A chat input bar that switches between a text mode (a field plus a send or album button) and a
 * voice mode (a press-to-speak button). Clicks arrive in onClick, edits in the TextWatcher methods
 * and the keyboard's send action in an editor listener. Sending, mode changes, typing, focus and
 * press-to-speak touches go to the EaseChatPrimaryMenuListener, while the album button goes to
 * OnMenuClickListener. Either listener may be null, and every call site checks for that.
 * checkSendButton shows either the send button or the album button, depending on whether the field
 * has text.
 */
package com.melmefen.xkchrome.sdk.im.modules.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melmefen.xkchrome.sdk.databinding.ImWidgetChatPrimaryMenuBinding;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.EaseChatPrimaryMenuListener;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.IChatPrimaryMenu;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

/**
 * The chat input bar of the SDK's chats: voice/keyboard toggle, text field, album button and a
 * send button that shows while there is text. The album button goes to the OnMenuClickListener;
 * everything else to the chat layout's EaseChatPrimaryMenuListener.
 */
public class IMChatPrimaryMenu extends FrameLayout implements IChatPrimaryMenu, View.OnClickListener, TextWatcher {
    /**
     * Passed with the RECORD_AUDIO request. The answer comes back to the hosting Activity's
     * onRequestPermissionsResult, not to this view.
     */
    private static final int REQUEST_MEDIA_RECORDER = 111;

    private final ImWidgetChatPrimaryMenuBinding binding;
    private final InputMethodManager inputManager;
    private EaseInputMenuStyle menuType = EaseInputMenuStyle.All;
    private EaseChatPrimaryMenuListener listener;
    private OnMenuClickListener onMenuClickListener;

    public IMChatPrimaryMenu(Context context) {
        this(context, null);
    }

    public IMChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ImWidgetChatPrimaryMenuBinding.inflate(LayoutInflater.from(context), this, true);
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs after binding and inputManager are set, because initViews uses both; its closing
        // showNormalStatus hides the keyboard through inputManager.
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        binding.btnSetModeVoice.setImageResource(ThemeRepository.getInstance().getIconChatVoice());
        binding.btnSetModeKeyboard.setImageResource(ThemeRepository.getInstance().getIconChatKeyboard());
        binding.ivFaceNormal.setImageResource(ThemeRepository.getInstance().getIconChatAlbum());
        binding.ivFaceChecked.setVisibility(View.GONE);
        // The extend menu is not offered; the album button replaces it.
        binding.btnMore.setVisibility(View.GONE);

        binding.btnSetModeVoice.setOnClickListener(this);
        binding.btnSetModeKeyboard.setOnClickListener(this);
        binding.btnSend.setOnClickListener(this);
        binding.rlFace.setOnClickListener(this);
        binding.etSendmessage.addTextChangedListener(this);
        // Shows a send key on the soft keyboard, which the editor listener below handles.
        binding.etSendmessage.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Returning true consumes the send action; any other action returns false and gets the
        // keyboard's default handling.
        binding.etSendmessage.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendText();
                return true;
            }
            return false;
        });
        binding.etSendmessage.setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) {
                listener.onEditTextHasFocus(hasFocus);
            }
        });
        binding.btnPressToSpeak.setOnTouchListener((view, motionEvent) -> {
            // Recording starts only once RECORD_AUDIO is granted; the first press asks for it.
            if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN && !checkRecordPermission()) {
                // When the permission is missing, the down event is not passed to the listener, so
                // this press does not reach onPressToSpeakBtnTouch.
                return false;
            }
            return listener != null && listener.onPressToSpeakBtnTouch(view, motionEvent);
        });
        showNormalStatus();
    }

    /**
     * Returns true only if RECORD_AUDIO is already granted. Otherwise it asks and returns false
     * even if the user grants it in the dialog, so recording needs a second press.
     */
    private boolean checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A context that is not an Activity gets no permission dialog; the press is simply
        // ignored.
        if (getContext() instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MEDIA_RECORDER);
        }
        return false;
    }

    private void sendText() {
        String content = binding.etSendmessage.getText().toString();
        // Text that is only whitespace is neither sent nor cleared. Other text is sent untrimmed,
        // with its spaces kept.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        // Cleared before the listener runs, so the listener gets the text as it was.
        binding.etSendmessage.setText("");
        if (listener != null) {
            listener.onSendBtnClicked(content);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnSend) {
            sendText();
        } else if (v == binding.btnSetModeVoice) {
            showVoiceStatus();
        } else if (v == binding.btnSetModeKeyboard) {
            showTextStatus();
        } else if (v == binding.rlFace) {
            if (onMenuClickListener != null) {
                onMenuClickListener.onClickAlbum();
            }
        }
    }

    @Override
    public void setMenuShowType(EaseInputMenuStyle menuType) {
        this.menuType = menuType;
    }

    @Override
    public void showNormalStatus() {
        // Text mode without focusing the field or telling the listener, unlike showTextStatus;
        // used for the initial state.
        hideSoftKeyboard();
        binding.btnSetModeVoice.setVisibility(View.VISIBLE);
        binding.btnSetModeKeyboard.setVisibility(View.GONE);
        binding.edittextLayout.setVisibility(View.VISIBLE);
        binding.btnPressToSpeak.setVisibility(View.GONE);
        checkSendButton();
    }

    @Override
    public void showTextStatus() {
        binding.btnSetModeVoice.setVisibility(View.VISIBLE);
        binding.btnSetModeKeyboard.setVisibility(View.GONE);
        binding.edittextLayout.setVisibility(View.VISIBLE);
        binding.btnPressToSpeak.setVisibility(View.GONE);
        binding.etSendmessage.requestFocus();
        // Puts the cursor at the end of any text already typed.
        binding.etSendmessage.setSelection(binding.etSendmessage.getText().length());
        checkSendButton();
        if (listener != null) {
            listener.onToggleTextBtnClicked();
        }
    }

    @Override
    public void showVoiceStatus() {
        hideSoftKeyboard();
        binding.btnSetModeVoice.setVisibility(View.GONE);
        binding.btnSetModeKeyboard.setVisibility(View.VISIBLE);
        binding.edittextLayout.setVisibility(View.GONE);
        binding.btnPressToSpeak.setVisibility(View.VISIBLE);
        // The send button is hidden directly rather than through checkSendButton, so the album
        // button keeps the visibility it had in text mode.
        binding.btnSend.setVisibility(View.GONE);
        if (listener != null) {
            listener.onToggleVoiceBtnClicked();
        }
    }

    /**
     * This bar has no emoji or extend panel, so this call and the two below do nothing.
     */
    @Override
    public void showEmojiconStatus() {
    }

    @Override
    public void showMoreStatus() {
    }

    @Override
    public void hideExtendStatus() {
    }

    @Override
    public void hideSoftKeyboard() {
        if (inputManager != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
            inputManager.hideSoftInputFromWindow(binding.etSendmessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        // Appends at the end of the text, whatever the cursor position.
        binding.etSendmessage.append(emojiContent);
    }

    @Override
    public void onEmojiconDeleteEvent() {
        Editable text = binding.etSendmessage.getText();
        // Removes the one char before the selection end; at position 0 nothing is removed.
        int end = binding.etSendmessage.getSelectionEnd();
        if (end > 0) {
            text.delete(end - 1, end);
        }
    }

    @Override
    public void onTextInsert(CharSequence text) {
        int start = binding.etSendmessage.getSelectionStart();
        // getSelectionStart is -1 when the field has no selection, so Math.max puts the text at
        // the start instead of failing. showTextStatus then switches to text mode and notifies the
        // listener.
        binding.etSendmessage.getEditableText().insert(Math.max(start, 0), text);
        showTextStatus();
    }

    @Override
    public EditText getEditText() {
        return binding.etSendmessage;
    }

    @Override
    public void setMenuBackground(Drawable background) {
        binding.getRoot().setBackground(background);
    }

    @Override
    public void setSendButtonBackground(Drawable background) {
        binding.btnSend.setBackground(background);
    }

    @Override
    public void setEaseChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    /**
     * Called from showNormalStatus, showTextStatus and every text change, so the two buttons
     * follow the field.
     */
    private void checkSendButton() {
        boolean hasText = !TextUtils.isEmpty(binding.etSendmessage.getText());
        binding.btnSend.setVisibility(hasText ? View.VISIBLE : View.GONE);
        // The album button and the send button take turns in the same place.
        binding.rlFace.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also runs for the setText("") in sendText, so clearing after a send hides the send
        // button again and reports the empty text to onTyping.
        checkSendButton();
        if (listener != null) {
            listener.onTyping(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The only callback for the album button in rlFace.
     */
    public interface OnMenuClickListener {
        void onClickAlbum();
    }
}
