/*
 * Builds a chat input bar that switches between typing text and holding a label to record voice,
 * and passes user actions on to up to two listeners. Construction inflates the layout, casts the
 * context to an Activity, then sets up the views and listeners. The voice icon's tag, "text" or
 * "voice", records the current mode and decides which way a tap on the icon toggles. Mode toggles,
 * keyboard send and focus changes reach both listeners when set, while press-to-speak goes to only
 * one of them. Holding to speak first checks the record-audio permission and asks the Activity for
 * it if it is missing.
 */
package com.melmefen.xkchrome.sdk.im.modules.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.EaseChatPrimaryMenuListener;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.IChatPrimaryMenu;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

import java.util.ArrayList;
import java.util.List;

public class CustomChatInputPrimaryMenu  extends RelativeLayout implements IChatPrimaryMenu, View.OnClickListener, EaseInputEditText.OnEditTextChangeListener, TextWatcher {
    /**
     * Request code sent with the record-audio permission request; the Activity's permission-result
     * callback receives it back.
     */
    private final int REQUEST_MEDIA_RECORDER = 111;
    /**
     * Display style handed to checkMenuType; stays All until setMenuShowType replaces it.
     */
    private EaseInputMenuStyle menuType = EaseInputMenuStyle.All;

    private LinearLayout llRootView;
    private ImageView ivVoice;
    private ImageView ivAlbum;
    private EaseInputEditText etSendMessage;
    private TextView tvVoiceTips;

    /**
     * Primary listener, set through setEaseChatPrimaryMenuListener; it may stay null, so every
     * call on it is null-checked.
     */
    private EaseChatPrimaryMenuListener listener;

    protected Activity activity;
    protected InputMethodManager inputManager;

    public CustomChatInputPrimaryMenu(Context context) {
        this(context, null);
    }

    public CustomChatInputPrimaryMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because it is cast here and later used for its window and
     * current focus when hiding the keyboard. Inflation must come before initViews, whose
     * findViewById calls look up views in the inflated layout.
     */
    public CustomChatInputPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_chat_input_primary_menu, this);
        activity = (Activity) context;
        inputManager = (InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    private void initViews() {
        llRootView = findViewById(R.id.llRootView);
        ivVoice = findViewById(R.id.ivVoice);
        ivAlbum = findViewById(R.id.ivAlbum);
        etSendMessage = findViewById(R.id.etSendMessage);
        tvVoiceTips = findViewById(R.id.tvVoiceTips);

        ivVoice.setImageResource(ThemeRepository.getInstance().getIconChatVoice());
        // The tag "text" means text mode is showing; onClick reads it, so the next tap on the icon
        // switches to voice.
        ivVoice.setTag("text");
        ivVoice.setFocusable(true);
        ivVoice.setFocusableInTouchMode(true);
        // Making the voice icon focusable and giving it focus means the text field does not start
        // out with focus.
        ivVoice.requestFocus();

        showNormalStatus();
        initListener();
    }

    private void initListener() {
        ivVoice.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        etSendMessage.setOnEditTextChangeListener(this);
        etSendMessage.addTextChangedListener(this);
        tvVoiceTips.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Permission is checked only on ACTION_DOWN. If it is missing, the touch listener
                // returns false for that down event and neither listener sees it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    boolean isPermissionGranted = checkForRequiredPermission();
                    if (!isPermissionGranted) {
                        return false;
                    }
                }
                // Only one listener handles the touch: the primary listener when set, otherwise
                // the menu-click listener. Its return value decides whether the event is consumed.
                if (listener != null) {
                    return listener.onPressToSpeakBtnTouch(view, motionEvent);
                } else if(onMenuClickListener != null){
                    return onMenuClickListener.onPressToSpeakBtnTouch(view, motionEvent);
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Returns true when RECORD_AUDIO is already granted. Otherwise it starts an asynchronous
     * permission request on the Activity and returns false, so the current press is not handled
     * even if the user grants access later.
     */
    private boolean checkForRequiredPermission() {
        List<String> mPermissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        // The list holds at most one entry; when audio is denied its size is 1, giving a
        // one-element array for the request.
        if (mPermissionList.size() > 0) {
            String[] requestPermissionArray = new String[mPermissionList.size()];
            int index = 0;
            for (String permission : mPermissionList) {
                requestPermissionArray[index++] = permission;
            }
            // getContext() is cast to Activity, matching the cast made in the constructor.
            ActivityCompat.requestPermissions((Activity) getContext(), requestPermissionArray, REQUEST_MEDIA_RECORDER);
            return false;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adds the watcher back once, so it is never registered twice.
        etSendMessage.removeTextChangedListener(this);
        etSendMessage.addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the watcher on detach stops text events reaching this view while it is off
        // screen; onAttachedToWindow adds it back.
        etSendMessage.removeTextChangedListener(this);
    }

    @Override
    public void setMenuShowType(EaseInputMenuStyle menuType) {
        // Stores the style and applies it at once through checkMenuType.
        this.menuType = menuType;
        checkMenuType();
    }

    /**
     * 初始化状态
     */
    @Override
    public void showNormalStatus() {
        // Resets to text mode: the keyboard is hidden, the icon shows the voice image with tag
        // "text", the text field is visible and the hold-to-speak tips are hidden. Unlike
        // showTextStatus, it notifies no listener.
        hideSoftKeyboard();
        ivVoice.setVisibility(View.VISIBLE);
        ivVoice.setImageResource(ThemeRepository.getInstance().getIconChatVoice());
        ivVoice.setTag("text");
        etSendMessage.setVisibility(View.VISIBLE);
        tvVoiceTips.setVisibility(View.GONE);
        hideExtendStatus();
        checkSendButton();
        checkMenuType();
    }

    @Override
    public void hideExtendStatus() {

    }

    @Override
    public void showEmojiconStatus() {

    }

    @Override
    public void showMoreStatus() {

    }

    /**
     * 显示输入文本状态
     */
    @Override
    public void showTextStatus() {
        ivVoice.setImageResource(ThemeRepository.getInstance().getIconChatVoice());
        ivVoice.setTag("text");
        etSendMessage.setVisibility(View.VISIBLE);
        // Places the cursor after the last character, for example at 5 for "hello", so typing
        // resumes at the end.
        etSendMessage.setSelection(etSendMessage.getText().length());
        tvVoiceTips.setVisibility(View.GONE);
        hideExtendStatus();
        checkSendButton();
        checkMenuType();
        // Both listeners are told, each only if it is set.
        if (listener != null) {
            listener.onToggleTextBtnClicked();
        }
        if(onMenuClickListener != null){
            onMenuClickListener.onToggleTextBtnClicked();
        }
    }

    /**
     * 显示输入语音状态
     */
    @Override
    public void showVoiceStatus() {
        // The keyboard is hidden before the text field goes away. The icon switches to the
        // keyboard image with tag "voice", so the next tap returns to text.
        hideSoftKeyboard();
        ivVoice.setImageResource(ThemeRepository.getInstance().getIconChatKeyboard());
        ivVoice.setTag("voice");
        etSendMessage.setVisibility(View.GONE);
        tvVoiceTips.setVisibility(View.VISIBLE);
        hideExtendStatus();
        checkMenuType();
        if (listener != null) {
            listener.onToggleVoiceBtnClicked();
        }
        if(onMenuClickListener != null){
            onMenuClickListener.onToggleVoiceBtnClicked();
        }
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {

    }

    @Override
    public void onEmojiconDeleteEvent() {

    }

    /**
     * 追加文本输入内容
     */
    @Override
    public void onTextInsert(CharSequence text) {
        // Inserts at the cursor: with "helo" and the cursor at 3, inserting "l" gives "hello". It
        // then switches to text mode so the field is visible.
        int start = etSendMessage.getSelectionStart();
        Editable editable = etSendMessage.getEditableText();
        editable.insert(start, text);
        showTextStatus();
    }

    @Override
    public EditText getEditText() {
        return etSendMessage;
    }

    @Override
    public void setMenuBackground(Drawable background) {
        llRootView.setBackground(background);
    }

    @Override
    public void setSendButtonBackground(Drawable background) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The field is read and cleared before the listener is notified, so the listener gets the
        // text while the field is already empty. Only the primary listener is told; if it is null,
        // nothing happens and the text stays.
        if (id == R.id.btn_send) {
            if (listener != null) {
                String content = etSendMessage.getText().toString();
                etSendMessage.setText("");
                listener.onSendBtnClicked(content);
            }

        } else if (id == R.id.ivVoice) {
            // The tag decides the direction: "text" switches to voice, and any other tag switches
            // back to text.
            if (ivVoice.getTag().toString().equalsIgnoreCase("text")) {
                showVoiceStatus();
            } else {
                showTextStatus();
            }

        } else if (id == R.id.ivAlbum) {
            // Album taps reach only the menu-click listener, since the primary listener has no
            // album callback.
            if(onMenuClickListener != null){
                onMenuClickListener.onClickAlbum();
            }
        }
    }

    @Override
    public void onClickKeyboardSendBtn(String content) {
        // Forwards the keyboard's send action to both listeners, each when set; unlike the
        // send-button path, the field is not cleared here.
        if (listener != null) {
            listener.onSendBtnClicked(content);
        }
        if(onMenuClickListener != null){
            onMenuClickListener.onSendBtnClicked(content);
        }
    }

    @Override
    public void onEditTextHasFocus(boolean hasFocus) {
        if (listener != null) {
            listener.onEditTextHasFocus(hasFocus);
        }
        if(onMenuClickListener != null){
            onMenuClickListener.onEditTextHasFocus(hasFocus);
        }
    }

    @Override
    public void hideSoftKeyboard() {
        if (etSendMessage == null) {
            return;
        }
        // Hiding is skipped when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. It
        // also needs a focused view, whose window token identifies the keyboard to close.
        // HIDE_NOT_ALWAYS leaves open a keyboard that was forced open.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is requested first because the input method shows for the focused view.
        editText.requestFocus();
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void setEaseChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Second listener, which adds the album callback; set through setOnMenuClickListener and may
     * be null.
     */
    private OnMenuClickListener onMenuClickListener;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke is logged at error level, with the text length only.
        Log.e("TAG", getClass().getSimpleName()+" onTextChanged length:"+s.length());
        // Each change first updates the send button for the new text, then reports it as typing to
        // the primary listener only.
        showSendButton(s);
        if (listener != null) {
            listener.onTyping(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("TAG", getClass().getSimpleName()+" afterTextChanged length:"+s.length());
    }

    /**
     * Extends the primary listener with an album tap, so one object can receive every kind of
     * event this menu raises.
     */
    public interface OnMenuClickListener extends EaseChatPrimaryMenuListener{
        void onClickAlbum();
    }

    /**
     * Can be set together with the primary listener. Several events then reach both, while
     * press-to-speak goes only to the primary one.
     */
    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    private void checkMenuType(){

    }

    private void checkSendButton(){

    }

    private void showSendButton(CharSequence s){

    }

}
