/*
 * Edit text that takes its typeface and text colour from ThemeRepository, and reports the back key
 * to an optional Callback before the input method handles it.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

public class CustomEditText extends AppCompatEditText {
    private Callback callback;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontRegular());
        } else {
            // The bundled Roboto Regular asset is used when the theme has no font; a theme colour
            // of 0 counts as unset, so the style's colour stays.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        }

        if (ThemeRepository.getInstance().getTextColorRegular() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorRegular());
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-down of back is reported, so one press gives one callback; the event is
        // still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (callback != null) {
                callback.onBackPressed();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public interface Callback {
        void onBackPressed();
    }
}
