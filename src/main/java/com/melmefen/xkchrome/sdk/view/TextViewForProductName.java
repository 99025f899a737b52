package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

/**
 * TextView for a product's name, in the theme's product name font and color.
 */
public class TextViewForProductName extends AppCompatTextView {

    public TextViewForProductName(Context context) {
        super(context);
        init(context);
    }

    public TextViewForProductName(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewForProductName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        if (ThemeRepository.getInstance().getTextFontProductName() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontProductName());
        } else {
            // Falls back to the bundled Roboto asset when the theme has no font of its own.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        }
        // A theme color of 0 means unset, so the XML or default text color is kept.
        if (ThemeRepository.getInstance().getTextColorProductName() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorProductName());
        }
    }
}
