/*
 * Draws a horizontal strip made of a left end bitmap, a middle image repeated a set number of
 * times, and a right end bitmap, all with one shared alpha, at a fixed size chosen by the caller.
 * setBasePattern stores the pattern, size and alpha, then asks for a new measure and draw.
 * onMeasure reports the stored size, and onDraw decodes the three bitmaps from the resource ids
 * the pattern supplies and lays them out left to right from x = 0.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melmefen.snowglow.helper.BasePatternUI;

public class PatternView extends View{

    float totalWidth;
    float imageHeight;
    BasePatternUI basePattern;
    int width;
    int height;
    int alpha;
    public PatternView(Context context , AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the view is first drawn, because renderBaseImage reads basePattern without a
     * null check; alpha is passed to Paint.setAlpha, so it is 0 to 255.
     */
    public void setBasePattern( BasePatternUI basePattern , int width , int height, int alpha) {
        this.basePattern = basePattern;
        this.width = width;
        this.height = height;
        this.alpha = alpha;
        requestLayout();
        invalidate();	//This runs onDraw()
    }

    public void resizeView(){
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        renderBaseImage(canvas);
    }

    private void renderBaseImage( Canvas canvas ){

        Resources res = getResources();

        basePattern.getBaseName();
        int repeats 	= basePattern.getRepeats();
        basePattern.getIntervals();

        Bitmap leftBmp 	= BitmapFactory.decodeResource(res , basePattern.getDotLeft());
        Bitmap rightBmp = BitmapFactory.decodeResource(res , basePattern.getDotRight());
        Bitmap imageBmp = BitmapFactory.decodeResource(res , basePattern.getImage());

        float leftDot  = leftBmp.getWidth();
        float rightDot = rightBmp.getWidth();
        float imageBmpWidth = imageBmp.getWidth();
        imageHeight = imageBmp.getHeight();
        // Example: 3 repeats of a 40 px image between dots 10 px and 12 px wide give 3 * 40 + 10 +
        // 12 = 142; with 0 repeats the right dot sits directly after the left one at x = 10.
        totalWidth  = ((repeats * imageBmpWidth) + leftDot + rightDot);


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(alpha);
        //draw left dot   @ left edge
        canvas.drawBitmap(leftBmp, 0, 0, paint);

        //draw pattern 	 @ right of the left dot
        for (int i = 0; i < repeats; ++i) {
            // Copy i starts after the left dot plus i image widths, so the copies touch edge to
            // edge.
            canvas.drawBitmap(imageBmp, leftDot + (i * imageBmpWidth), 0, paint);
        }

        //draw right dot   @ right end
        canvas.drawBitmap(rightBmp, totalWidth - rightDot, 0, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored; until setBasePattern runs, width and
        // height are 0 and the view measures as 0 by 0.
        setMeasuredDimension(width, height);
    }


}
