/*
 * Paints are configured once in the constructor, and the fill color is read from the theme then,
 * so a later theme change does not recolor existing badges. setNumber stores the value and
 * invalidates, and onDraw repaints from it.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

/**
 * The selection badge of a gallery cell: a circle in the theme's main color with the order in
 * which the picture was selected. A number of 0 or less draws the circle without a number.
 */
public class ImageSelectView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;

    public ImageSelectView(Context context) {
        this(context, null);
    }

    public ImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(ThemeRepository.getInstance().getMainColor());
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1.5f));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 12));
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 24dp unless the parent forces an exact size or allows less.
        int size = DisplayUtils.dpToPx(getContext(), 24);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the circle's edge, so subtracting its full width keeps the
        // border inside the view with a margin. For example, a 48px view with a 3px stroke gives
        // centre 24, radius 21 and an outer edge at 22.5.
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // The border is drawn after the fill so it stays visible on top.
        canvas.drawCircle(cx, cy, radius, borderPaint);
        if (number > 0) {
            // Centres the digits vertically on the circle's middle.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(number), cx, baseline, textPaint);
        }
    }
}
