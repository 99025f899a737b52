/*
 * Draws a price badge: a dark, slightly see-through shape with a slanted right edge, holding a "$"
 * sign, the whole units in large text and any cents in smaller text. Prices arrive as integer
 * hundredths. onLayout stores the size that onDraw uses for the shape's height and the text
 * baseline. onDraw picks one of three layouts: the default price when low and high are both zero,
 * a single price when they are equal, and otherwise a "low - high" range. The shape's width comes
 * from the measured text, not from the view's width.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

public class PriceView extends View {
    private Paint paint;
    private Paint frontPaint;
    private Paint textPaint;
    private Paint smallTextPaint;
    private Path path;
    private int width;
    private int height;
    /**
     * Both text sizes are in dp and are converted to px in the constructor; PADDING and TILT are
     * raw pixels used by the path and the text x positions.
     */
    static final float SMALL_TEXT_SIZE = 9.5f;
    static final float TEXT_SIZE = 19f;
    static final int PADDING = 20;
    /**
     * The top-right corner sits TILT px right of contentWidth + 2 * PADDING and the bottom-right
     * corner sits TILT px left of it, so the right edge slants across 2 * TILT px.
     */
    static final int TILT = 10;
    /**
     * Prices are integer hundredths; when lowPrice and highPrice are both zero, defaultPrice is
     * drawn instead.
     */
    private int lowPrice;
    private int highPrice;
    private int defaultPrice;

    public PriceView(Context context, int defaultPrice, int lowPrice, int highPrice) {
        super(context);
        this.defaultPrice = defaultPrice;
        this.lowPrice = lowPrice;
        this.highPrice = highPrice;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.veryDarkGrayColor));
        // setAlpha has to come after setColor, because setColor replaces the alpha with the
        // colour's own alpha.
        paint.setAlpha(230);
        frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontPaint.setColor(context.getResources().getColor(R.color.whiteColor));
        // frontPaint draws only the "$" sign, at 15 dp, which is smaller than TEXT_SIZE.
        frontPaint.setTextSize(DisplayUtils.dpToPx(context, 15));
        frontPaint.setTypeface(ThemeRepository.getInstance().getTextFontProductPrice());
        // A theme colour of 0 is treated as unset, so the white resource colour stays; the same
        // check is repeated for the other two paints.
        if (ThemeRepository.getInstance().getTextColorProductPrice() != 0) {
            frontPaint.setColor(ThemeRepository.getInstance().getTextColorProductPrice());
        }
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.whiteColor));
        textPaint.setTextSize(DisplayUtils.dpToPx(context, TEXT_SIZE));
        textPaint.setTypeface(ThemeRepository.getInstance().getTextFontProductPrice());
        if (ThemeRepository.getInstance().getTextColorProductPrice() != 0) {
            textPaint.setColor(ThemeRepository.getInstance().getTextColorProductPrice());
        }
        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setColor(context.getResources().getColor(R.color.whiteColor));
        smallTextPaint.setTextSize(DisplayUtils.dpToPx(context, SMALL_TEXT_SIZE));
        smallTextPaint.setTypeface(ThemeRepository.getInstance().getTextFontProductPrice());
        if (ThemeRepository.getInstance().getTextColorProductPrice() != 0) {
            smallTextPaint.setColor(ThemeRepository.getInstance().getTextColorProductPrice());
        }
        path = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only height is read by onDraw, where it sets the shape's bottom edge and centres the
        // baseline.
        width = right - left;
        height = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so this is descent minus the ascent's size; with ascent -20 and
        // descent 5 it is -15, and a height of 40 gives a baseline of (40 + 15) / 2 = 27.5, which
        // centres the glyphs at 20.
        float fontTotalHeight = textPaint.descent() + textPaint.ascent();
        float baseline = (height - fontTotalHeight) / 2;
        // The number starts right after the "$" sign, at PADDING + sellWidth.
        float sellWidth = frontPaint.measureText("$");
        float contentWidth;
        if (lowPrice == 0 && highPrice == 0) {
            // For example, 1999 splits into cost 19 and dot 99, giving "19" and ".99"; for 2000,
            // dot is 0 and the cents are neither measured nor drawn.
            int cost = defaultPrice / 100;
            int dot = defaultPrice % 100;
            String costStr = String.format("%d", cost);
            String dotStr = String.format(".%02d", dot);
            // The cents width is added only when the cents are drawn, so the shape fits the text
            // that is actually shown.
            contentWidth = sellWidth + textPaint.measureText(costStr);
            if (dot > 0) {
                contentWidth = contentWidth + smallTextPaint.measureText(dotStr);
            }
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(contentWidth + PADDING * 2 + TILT, 0);
            path.lineTo(contentWidth + PADDING * 2 - TILT, height);
            path.lineTo(0, height);
            path.lineTo(0, 0);
            canvas.drawPath(path, paint);
            // The "$" sign is raised 2 px above the shared baseline.
            canvas.drawText("$", PADDING, baseline - 2, frontPaint);
            float costX = PADDING + sellWidth;
            canvas.drawText(costStr, costX, baseline, textPaint);
            if (dot > 0) {
                canvas.drawText(dotStr, costX + textPaint.measureText(costStr), baseline, smallTextPaint);
            }
        } else {
            int low = lowPrice / 100;
            int lowDot = lowPrice % 100;
            // Equal low and high prices draw one price the same way as the default branch, but
            // taken from lowPrice.
            if (lowPrice == highPrice) {
                String costStr = String.format("%d", low);
                String dotStr = String.format(".%02d", lowDot);
                contentWidth = sellWidth + textPaint.measureText(costStr);
                if (lowDot > 0) {
                    contentWidth = contentWidth + smallTextPaint.measureText(dotStr);
                }
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(contentWidth + PADDING * 2 + TILT, 0);
                path.lineTo(contentWidth + PADDING * 2 - TILT, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                canvas.drawPath(path, paint);
                canvas.drawText("$", PADDING, baseline - 2, frontPaint);
                float costX = PADDING + sellWidth;
                canvas.drawText(costStr, costX, baseline, textPaint);
                if (lowDot > 0) {
                    canvas.drawText(dotStr, costX + textPaint.measureText(costStr), baseline, smallTextPaint);
                }
            } else {
                // For example, low 1050 and high 2000 draw "10", ".50", then " - 20" with no
                // cents; highStr carries the " - " separator itself.
                int hight = highPrice / 100;
                int highDot = highPrice % 100;
                String lowStr = String.format("%d", low);
                String lowDotStr = String.format(".%02d", lowDot);
                String highStr = String.format(" - %d", hight);
                String highDotStr = String.format(".%02d", highDot);
                contentWidth = sellWidth + textPaint.measureText(lowStr) + textPaint.measureText(highStr);
                if (lowDot > 0) {
                    contentWidth = contentWidth + smallTextPaint.measureText(lowDotStr);
                }
                if (highDot > 0) {
                    contentWidth = contentWidth + smallTextPaint.measureText(highDotStr);
                }
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(contentWidth + PADDING * 2 + TILT, 0);
                path.lineTo(contentWidth + PADDING * 2 - TILT, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                canvas.drawPath(path, paint);
                canvas.drawText("$", PADDING, baseline - 2, frontPaint);
                float costX = PADDING + sellWidth;
                canvas.drawText(lowStr, costX, baseline, textPaint);
                // costX moves past each piece once it is drawn, and each cents width is added only
                // when that piece is drawn, which matches how contentWidth was summed.
                costX = costX + textPaint.measureText(lowStr);
                if (lowDot > 0) {
                    canvas.drawText(lowDotStr, costX, baseline, smallTextPaint);
                    costX = costX + smallTextPaint.measureText(lowDotStr);
                }
                canvas.drawText(highStr, costX, baseline, textPaint);
                costX = costX + textPaint.measureText(highStr);
                if (highDot > 0) {
                    canvas.drawText(highDotStr, costX, baseline, smallTextPaint);
                }
            }
        }
    }
}
