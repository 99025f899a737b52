/*
 * Shows a small coloured tag with its label drawn turned 90 degrees. The constructor maps "NEW" to
 * the label "NEW" on assist colour 2 and "FEATURE" to "HOT" on assist colour 1. onLayout records
 * the size and onDraw centres the text in it.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

public class ProductFeatureView extends View {
    String featureString;
    Paint textPaint;
    int width;
    int height;
    static final int TEXT_SIZE = 10;

    public ProductFeatureView(Context context, String type) {
        super(context);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtils.dpToPx(context, TEXT_SIZE));
        textPaint.setColor(getResources().getColor(R.color.whiteColor));
        // Any other type leaves featureString null and sets no background, so onDraw draws
        // nothing; a null type makes the string switch throw NullPointerException.
        switch (type) {
            case "NEW":
                featureString = "NEW";
                break;
            case "FEATURE":
                featureString = "HOT";
                break;
        }
        switch (type) {
            case "FEATURE":
                setBackgroundColor(ThemeRepository.getInstance().getAssistColor1());
                break;
            case "NEW":
                setBackgroundColor(ThemeRepository.getInstance().getAssistColor2());
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left;
        height = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (!TextUtils.isEmpty(featureString)) {
            float width = this.width;
            float height = this.height;
            float paintWidth = textPaint.measureText(featureString);
            float paintHeight = textPaint.descent() + textPaint.ascent();
            // The canvas is turned about the view's centre, so text positioned around that same
            // centre stays centred while reading top to bottom.
            canvas.rotate(90, width / 2, height / 2);
            canvas.drawText(featureString, ((width - paintWidth) / 2), ((height - paintHeight) / 2), textPaint);
        }
        canvas.restore();
    }
}
