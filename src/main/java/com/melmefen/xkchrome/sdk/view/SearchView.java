/*
 * Builds a search bar in code: a search icon, a single-line text field that takes the remaining
 * width, and a clear button shown only while there is text. Text-change events are passed to the
 * outer TextWatcher after a 200 ms delay on a main-thread handler, and each new event cancels
 * every pending one, so a burst of typing delivers only the last. The editor-action listener can
 * be set at any time; it is applied to the field as soon as the field exists.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

public class SearchView extends LinearLayout {

    private ImageView ivClear;
    private EditTextRegular etSearch;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Field initializers run before the constructor body, so the handler exists when init is
     * called.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * When this is null, the delayed events are dropped.
     */
    private TextWatcher textWatcher;

    private void init(Context context) {
        setBackground(ContextCompat.getDrawable(context, R.drawable.bg_search));
        setOrientation(HORIZONTAL);
        int size26 = DisplayUtils.dpToPx(context, 26);
        int size12 = DisplayUtils.dpToPx(context, 12);
        ImageView ivSearch = new ImageView(context);
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(size26, size26);
        searchParams.gravity = Gravity.CENTER_VERTICAL;
        searchParams.setMargins(size12, 0, 0, 0);
        ivSearch.setLayoutParams(searchParams);
        // Making the icon focusable in touch mode lets it take focus.
        ivSearch.setFocusableInTouchMode(true);
        ivSearch.setFocusable(true);
        ivSearch.setImageResource(ThemeRepository.getInstance().getThemeAttrResourceId(context, R.attr.search_left_icon));
        addView(ivSearch);

        etSearch = new EditTextRegular(context);
        // A width of 0 with weight 1 makes the field fill the space between the two icons.
        etSearch.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1) {{
            gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            setMargins(size12, 0, size12, 0);
        }});
        etSearch.setHint(R.string.common_search);
        etSearch.setHintTextColor(ThemeRepository.getInstance().getAssistTextColor());
        etSearch.setTextSize(ThemeRepository.getInstance().getContentTextSize());
        etSearch.setTextColor(ThemeRepository.getInstance().getMainTextColor());
        etSearch.setMaxLines(1);
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.setBackground(null);
        etSearch.setGravity(Gravity.CENTER_VERTICAL);
        addView(etSearch);

        // Forward text changes to the listener only after input has paused for 200 ms
        etSearch.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each callback clears every pending post on the shared handler; since one edit
                // calls before, on, then after in that order, only the afterTextChanged post
                // survives, 200 ms after the last edit.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(() -> {
                    if (textWatcher != null)
                        textWatcher.beforeTextChanged(s, start, count, after);
                }, 200);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(() -> {
                    if (textWatcher != null)
                        textWatcher.onTextChanged(s, start, before, count);
                }, 200);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is updated right away, without the delay.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? GONE : VISIBLE);
                delayHandler.removeCallbacksAndMessages(null);
                // s is the field's live Editable, so the listener sees the text as it is at
                // delivery time.
                delayHandler.postDelayed(() -> {
                    if (textWatcher != null)
                        textWatcher.afterTextChanged(s);
                }, 200);
            }
        });
        if (onEditorActionListener != null) {
            etSearch.setOnEditorActionListener(onEditorActionListener);
        }

        ivClear = new ImageView(context);
        int size16 = DisplayUtils.dpToPx(context, 16);
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(size16, size16);
        clearParams.gravity = Gravity.CENTER_VERTICAL;
        clearParams.setMargins(0, 0, size12, 0);
        ivClear.setLayoutParams(clearParams);
        ivClear.setImageResource(ThemeRepository.getInstance().getThemeAttrResourceId(context, R.attr.search_clear_icon));
        ivClear.setVisibility(GONE);
        addView(ivClear);

        ivClear.setOnClickListener(v -> {
            ivClear.setVisibility(GONE);
            // Clearing the text fires the watcher again, which also sends a delayed
            // afterTextChanged with empty text.
            etSearch.setText("");
        });
    }

    public void setTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }


    private TextView.OnEditorActionListener onEditorActionListener;

    /**
     * The listener is kept in the field for init and is applied to etSearch directly once etSearch
     * exists.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener;
        if (etSearch != null) {
            etSearch.setOnEditorActionListener(onEditorActionListener);
        }
    }

    /**
     * Returns the current text at once, without waiting for the delay.
     */
    public String getText() {
        return etSearch.getText().toString();
    }

    public EditText getInputEditText() {
        return etSearch;
    }

    /**
     * Receives the delayed text-change calls forwarded from the field.
     */
    public interface TextWatcher {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void afterTextChanged(Editable s);
    }
}
