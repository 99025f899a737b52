/*
 * Span that swaps the typeface of the text it covers and can also change its colour; the same
 * change is applied when measuring and when drawing, so measured widths match what is painted.
 */
package com.melmefen.xkchrome.sdk.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;
    private final int newColor;

    /**
     * Changes only the typeface; the text keeps its colour.
     */
    public CustomTypefaceSpan(String family, Typeface type) {
        this(family, type, 0);
    }

    public CustomTypefaceSpan(String family, Typeface type, int newColor) {
        super(family);
        newType = type;
        this.newColor = newColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType, newColor);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType, newColor);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf, int color) {
        Typeface oldTf = paint.getTypeface();
        int oldStyle = oldTf == null ? 0 : oldTf.getStyle();

        // fake holds the styles the old typeface had but the new one lacks, and those are
        // simulated: an old BOLD_ITALIC face with a NORMAL new face gives fake bold and a -0.25
        // skew; an old BOLD face with a BOLD new face gives neither.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
        // A colour of 0 means the paint keeps its colour, which is what the two-argument
        // constructor relies on.
        if (color != 0) {
            paint.setColor(color);
        }
    }
}
