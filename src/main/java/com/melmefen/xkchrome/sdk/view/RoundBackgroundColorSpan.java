/*
 * Replaces a span's text with a filled rounded box that has its own background colour, text
 * colour, text size and bold text. getSize and draw both measure the text at textSize and add 30
 * px, so the space reserved on the line matches the box that is drawn.
 */
package com.melmefen.xkchrome.sdk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;
    private int textSize;
    private int radius;

    public RoundBackgroundColorSpan(int bgColor, int textColor, int textSize, int radius) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
        this.textSize = textSize;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The reserved width is measured at textSize, as draw uses it, plus the 30 px padding;
        // the line's paint text size is put back afterwards.
        float size = paint.getTextSize();
        paint.setTextSize(textSize);
        int width = (int) paint.measureText(text, start, end) + 30;
        paint.setTextSize(size);
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Only the colour is put back at the end; the text size and fake-bold setting stay on the
        // passed paint after draw returns.
        int color = paint.getColor();
        paint.setColor(bgColor);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        // The box is inset 5 px from the line's top and bottom. It is the text width plus 30 px
        // wide, and the text starts at x + 12, leaving 12 px on the left and 18 px on the right.
        RectF rect = new RectF(x, top + 5, (int) paint.measureText(text, start, end) + 30 + x, bottom - 5);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        // The baseline is moved up 5 px to match the box's inset.
        canvas.drawText(text, start, end, x + 12, y - 5, paint);
        paint.setColor(color);
    }
}
