/*
 * A NumberPicker that restyles its EditText children as they are added, giving them white text and
 * a Roboto-Light font from the app's assets.
 */
package com.melmefen.snowglow.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class PatternPicker extends NumberPicker {
    private Typeface tfs;

    public PatternPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // tfs is loaded only in this overload. EditText children added through the other two
        // overloads get whatever typeface the field holds at that moment, which is null until this
        // overload has run.
        tfs = Typeface.createFromAsset(this.getContext().getAssets(),"fonts/Roboto-Light.ttf");
        updateView(child);
    }


    /**
     * Children that are not EditText pass through unchanged.
     */
    private void updateView(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTypeface(tfs);
            ((EditText) view).setTextColor(Color.WHITE);
        }
    }
}
