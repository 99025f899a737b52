/*
 * Draws an icon at the top-right corner with an L-shaped white line that runs left from beside the
 * icon to the horizontal centre and then down to the bottom, with a solid dot and a faint halo at
 * each end. The constructor loads the icon and the two dot radii and sets up the paints. onMeasure
 * fixes the size, and onDraw uses that measured size to place every shape.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.melmefen.snowglow.R;

public class ConnectLaterView extends View {
    /**
     * Gap in pixels between the icon's left edge and the first dot.
     */
    int pad = 20;
    Path linePath = new Path();
    Paint linePaint;
    Paint dotPaint;
    Paint blurDotPaint;
    float blurRad;
    float dotRad;
    Bitmap drawerIcon;

    public ConnectLaterView(Context contex, AttributeSet attrs) {
        super(contex, attrs);
        drawerIcon = BitmapFactory.decodeResource(contex.getResources(), R.drawable.nav_icon);
        dotRad = this.getResources().getDimension(R.dimen.dot_rad);
        blurRad = this.getResources().getDimension(R.dimen.blur_dot_rad);
        linePaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.WHITE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);

        blurDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurDotPaint.setStyle(Paint.Style.FILL);
        blurDotPaint.setColor(Color.WHITE);
        // Alpha 50 of 255 makes this halo faint, so the smaller solid dot drawn over it stands
        // out.
        blurDotPaint.setAlpha(50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getMeasuredWidth();
        float h = this.getMeasuredHeight();
        drawerIcon = drawerIcon.copy(Bitmap.Config.ARGB_8888,true);

        int drawerIconWidth = drawerIcon.getWidth();
        int drawerIconHeight = drawerIcon.getHeight();

        // Icon sits flush with the right and top edges.
        canvas.drawBitmap(drawerIcon, w - drawerIconWidth, 0, null);
        linePath.reset();
        // Line starts at the icon's vertical centre; with width 1080, an icon 96 wide and pad 20
        // it starts at x 964.
        linePath.moveTo(w - drawerIconWidth - pad, drawerIconHeight/2);
        linePath.lineTo(w/2, drawerIconHeight/2);
        linePath.lineTo(w/2, h - dotRad);
        canvas.drawPath(linePath, linePaint);
        // Each halo is drawn before its solid dot so the dot paints on top.
        canvas.drawCircle(w - drawerIconWidth - pad, drawerIconHeight/2, blurRad, blurDotPaint);
        canvas.drawCircle(w - drawerIconWidth - pad, drawerIconHeight/2, dotRad, dotPaint);
        canvas.drawCircle(w/2, h - blurRad, blurRad, blurDotPaint);
        canvas.drawCircle(w/2, h - blurRad, dotRad, dotPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Width takes the full spec size and height 40 percent of it, so a parent height of 1920
        // gives 768.
        this.setMeasuredDimension(parentWidth, (int) (parentHeight * 0.4f));
    }
}
