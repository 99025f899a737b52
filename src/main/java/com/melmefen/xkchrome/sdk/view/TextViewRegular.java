package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

/**
 * TextView using the theme's regular font and color. Subclasses extend init, which every constructor calls.
 */
public class TextViewRegular extends AppCompatTextView {

    public TextViewRegular(Context context) {
        super(context);
        init(context);
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontRegular());
        } else {
            // Falls back to the bundled Roboto asset when the theme has no font of its own.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        }
        // A theme color of 0 means unset, so the XML or default text color is kept.
        if (ThemeRepository.getInstance().getTextColorRegular() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorRegular());
        }
    }
}
