package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

/**
 * TextView for an action word (Send, View post...), in the theme's action font and color.
 */
public class TextViewForAction extends AppCompatTextView {

    public TextViewForAction(Context context) {
        super(context);
        init(context);
    }

    public TextViewForAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewForAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        if (ThemeRepository.getInstance().getTextFontAction() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontAction());
        } else {
            // Falls back to the bundled Roboto asset when the theme has no font of its own.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
        }
        // A theme color of 0 means unset, so the XML or default text color is kept.
        if (ThemeRepository.getInstance().getTextColorAction() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorAction());
        }
    }
}
