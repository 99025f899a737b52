package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

/**
 * A product tag drawn over a photo: a round marker centred on the tag's point (percentX/percentY
 * of the width x height frame), holding the tag's number, or just a dot for number 0 (a lone tag).
 * A focused marker (the product picked in the list below the photo) is filled in the theme's main
 * color.
 */
public class TagNumberView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int number;
    private final int size;
    private boolean isFocus;

    public TagNumberView(Context context, TagData tagData, int number, int width, int height) {
        super(context);
        this.number = number;
        size = DisplayUtils.dpToPx(context, 24);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1.5f));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 12));
        // The frame's top-left corner is the origin; the marker's centre sits on the tag point,
        // kept inside the frame.
        float x = Math.max(0, Math.min(width - size, tagData.percentX * width - size / 2f));
        float y = Math.max(0, Math.min(height - size, tagData.percentY * height - size / 2f));
        setX(x);
        setY(y);
        setFocus(false);
    }

    /**
     * Shows (true) or hides (false) the marker.
     */
    public void reset(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setFocus(boolean isFocus) {
        this.isFocus = isFocus;
        fillPaint.setColor(isFocus ? ThemeRepository.getInstance().getMainColor() : 0x99000000);
        invalidate();
    }

    public boolean isFocus() {
        return isFocus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = size / 2f;
        float radius = c - borderPaint.getStrokeWidth();
        canvas.drawCircle(c, c, radius, fillPaint);
        canvas.drawCircle(c, c, radius, borderPaint);
        if (number > 0) {
            float baseline = c - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(number), c, baseline, textPaint);
        } else {
            canvas.drawCircle(c, c, radius / 3f, textPaint);
        }
    }
}
