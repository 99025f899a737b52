package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

/**
 * TextView using the theme's bold font and color (titles, names).
 */
public class TextViewBold extends AppCompatTextView {

    public TextViewBold(Context context) {
        super(context);
        init(context);
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        if (ThemeRepository.getInstance().getTextFontBold() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontBold());
        } else {
            // Falls back to the bundled Roboto asset when the theme has no font of its own.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
        }
        // A theme color of 0 means unset, so the XML or default text color is kept.
        if (ThemeRepository.getInstance().getTextColorBold() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorBold());
        }
    }
}
