/*
 * A TextView that draws its text in the Roboto Light font loaded from the app's assets when it is
 * built. Only the constructor taking attributes exists.
 */
package com.melmefen.snowglow.style;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewLight extends TextView {

    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        setTypeface(tf);
    }
}
