/*
 * Draws one favorite as a filled pie with one equal wedge per marker of its FavoriteCircle,
 * colouring each wedge from that marker's wheel type. Mono markers share a colour read from shared
 * preferences and scaled by brightness, Kelvin markers are converted from a temperature, and other
 * markers use their stored colour. Only the constructor that takes a circle sets both the circle
 * and the context. With the AttributeSet constructor the circle stays null, so nothing is drawn.
 * The view size is fixed from a dimension resource whatever the parent offers.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGPreference;

import java.util.ArrayList;
import java.util.List;

public class Favorite extends View {
    Paint arcPaint;
    Paint textPaint;
    Context mContext;
    FavoriteCircle circle;

    public Favorite(Context context, FavoriteCircle circle)
    {
        super(context);
        this.circle = circle;
        mContext = context;
        init(context);
    }

    public Favorite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.arcPaint.setStrokeWidth(1);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor (Color.WHITE);
        textPaint.setTextSize(30);
        // The typeface is loaded from assets on every construction.
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getMeasuredWidth();
        float h = this.getMeasuredHeight();

        float padding = this.getResources().getDimension(R.dimen.fav_color_wheel_pad);
        // Radius is half the height less padding; with h 220 and padding 10, cw is 100 and the
        // oval runs from (10,10) to (210,210).
        float cw = h / 2 - padding;
        RectF oval = new RectF(0 + padding, 0 + padding, cw*2 + padding, cw*2 + padding);

        if (circle != null) {
            if (circle.getMarkers().size() > 0) {
                // Canvas angles run clockwise from three o'clock, so 90 starts the first wedge at
                // the bottom; four markers give 90-degree wedges.
                float startAngle = 90;
                float sweepAngle = 360.0f / circle.getMarkers().size();
                List<Integer> colors = new ArrayList<>();
                XKGColors.MonoWheelColor monoColor = null;
                // The preference lookup runs only when the first marker is Mono. A missing
                // "MonoLedColor" entry falls back to White, while an unknown name makes valueOf
                // throw IllegalArgumentException.
                if (circle.getMarkers().get(0).getWheelType() == XKGColors.WheelType.Mono) {
                    SharedPreferences sh = mContext.getSharedPreferences(XKGPreference.MelmeFenPreference,0);
                    String selectedMonoColor = sh.getString("MonoLedColor", null);
                    monoColor = selectedMonoColor == null ? (XKGColors.MonoWheelColor.White) : XKGColors.MonoWheelColor.valueOf(selectedMonoColor);
                }
                for (WheelMarker wheelMarker : circle.getMarkers()) {
                    if (wheelMarker.getWheelType() == XKGColors.WheelType.Mono) {
                        // Brightness over the Mono sector count gives a fraction; brightness 3
                        // with 10 sectors would pass 0.3.
                        colors.add(XKGColors.MonoWheelColor.getUIColorForBrightness(monoColor, (float)wheelMarker.getBaseColorBrightness() / (float)XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono)));
                    } else if (wheelMarker.getWheelType() == XKGColors.WheelType.Kelvin) {
                        // Temperature drops from ColorWheel.kelvinMax by a step per brightness
                        // unit, taken from a 6000-degree span and the Kelvin sector count.
                        colors.add(XKGColors.kelvinToUIColor(ColorWheel.kelvinMax + (float) (-6000 / XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Kelvin) - 1) * (float)wheelMarker.getBaseColorBrightness()));
                    } else {
                        colors.add(wheelMarker.getColor());
                    }
                }
                for (Integer color : colors) {
                    arcPaint.setColor(color);
                    // useCenter true closes each arc through the centre, so the slices form a pie
                    // in list order.
                    canvas.drawArc(oval, startAngle, sweepAngle, true, arcPaint);
                    startAngle += sweepAngle;
                }
            }
        }
    }

    /**
     * Only requests a redraw; the circle itself is left unchanged here.
     */
    public void addWheel()
    {
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides are 2.2 times the radius dimension, so a radius of 50 gives a 110-pixel
        // square, and the measure specs are ignored.
        this.setMeasuredDimension((int)(getResources().getDimension(R.dimen.wheel_selection_circle_radius) * 2.2), (int)(getResources().getDimension(R.dimen.wheel_selection_circle_radius) * 2.2));
    }
}
