package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

/**
 * TextView for a product's price, in the theme's product price font and color.
 */
public class TextViewForProductPrice extends AppCompatTextView {

    public TextViewForProductPrice(Context context) {
        super(context);
        init(context);
    }

    public TextViewForProductPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewForProductPrice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        if (ThemeRepository.getInstance().getTextFontProductPrice() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontProductPrice());
        } else {
            // Falls back to the bundled Roboto asset when the theme has no font of its own.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
        }
        // A theme color of 0 means unset, so the XML or default text color is kept.
        if (ThemeRepository.getInstance().getTextColorProductPrice() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorProductPrice());
        }
    }
}
