/*
 * An EditText that loads Roboto-Regular from the app's assets, stays on a single line, and uses
 * white text when the layout sets no android:textColor.
 */
package com.melmefen.snowglow.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextRegular extends EditText {

    public EditTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs must be non-null because it is read directly. Only an attribute written on the
        // element counts, so a colour from a style or theme is overridden with white.
        String textColor = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
        if (textColor == null) {
            setTextColor(Color.parseColor("#FFFFFF"));
        }
        // A new typeface is created from assets on every construction.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        setTypeface(tf);
        setSingleLine(true);
    }
}
