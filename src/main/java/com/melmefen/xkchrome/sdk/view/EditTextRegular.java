/*
 * Edit text that applies the theme's regular typeface and text colour from ThemeRepository in the
 * same way in each of its three constructors, so it looks the same whether it is inflated from XML
 * or created in code.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

public class EditTextRegular extends AppCompatEditText {
    public EditTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontRegular());
        } else {
            // When the theme has no font, the bundled Roboto Regular font from assets/fonts is
            // used instead.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        }

        // A theme colour of 0 counts as unset, so the colour from the XML attributes or the style
        // is kept.
        if (ThemeRepository.getInstance().getTextColorRegular() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorRegular());
        }
    }

    public EditTextRegular(Context context) {
        super(context);
        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontRegular());
        } else {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        }
        if (ThemeRepository.getInstance().getTextColorRegular() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorRegular());
        }
    }

    /**
     * The same font and colour rules are applied after the given default style attribute, so they
     * override that style's typeface, and its colour whenever the theme sets one.
     */
    public EditTextRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            setTypeface(ThemeRepository.getInstance().getTextFontRegular());
        } else {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        }

        if (ThemeRepository.getInstance().getTextColorRegular() != 0) {
            setTextColor(ThemeRepository.getInstance().getTextColorRegular());
        }
    }
}
