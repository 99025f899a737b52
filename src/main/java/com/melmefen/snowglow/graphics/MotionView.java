/*
 * Draws a quarter-circle dial anchored in the bottom-right corner and lets a drag on it rescale
 * the top of its speed or acceleration scale. MotionView stacks five child views in the order they
 * are added: plus button, color ring, gradient band, tick scale and needle. Each child moves its
 * canvas origin to the bottom-right corner and flips both axes, so angle 0 runs along the bottom
 * edge and 90 degrees runs up the right edge. Touches become distances from that same corner, and
 * a GestureDetector listener maps a drag angle to a new maximum. The Motion object set through
 * setMotionInstance supplies the mode and current speed and is told of presses and new maxima.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.tabs.Motion;

/**
 * <p>The MotionView is a custom View of the Motion Tab to show a quarter-circle color wheel which
 * responds to the scrolling actions of the user. It is made up of the Needle, Plus Button,
 * Accelerometer, color ring and gradient.</p>
 */
public class MotionView extends BaseViewGroup {
    private static final String TAG = "MotionView";

    /**
     * Context passed to the constructor, also handed to the GestureDetector and to each child
     * view.
     */
    Context context;
    /**
     * Read for the current mode and speed and notified of plus presses, speed changes and the end
     * of a drag; setMotionInstance must run before the first draw or touch, since that code uses
     * it without a null check.
     */
    Motion objMotion;

    PlusButton plusButton;
    ColorRingView colorRingView;
    GradientView gradientView;
    Accelerometer accelerometer;
    Needle needle;

    /**
     * Feeds touch events to MotionGestureListener, which handles the press and the drag.
     */
    GestureDetector gestureDetector;

    /**
     * True only between a press inside the wheel area and the matching release or cancel; while it
     * is set, drags rescale the dial and the minor ticks are hidden.
     */
    boolean enableWheelScroll;

    /**
     * A drag keeps maxValue between allowMinValue and allowMaxValue; maxValue is the speed shown
     * at the 90 degree end of the scale.
     */
    float allowMaxValue;
    public float allowMinValue;  //the min speed for motion mode
    public float maxValue;

    // values at touch down
    float startArc;      // arc at touch down
    /**
     * Captured in onDown so that onScroll scales from the value at press time, not from the
     * previous drag step.
     */
    float startMaxValue; // the max value

    /**
     * Speed between two major ticks, recomputed from maxValue by setSpeedTickInterval.
     */
    float tickInterval;

    // rotation of the scale while scrolling past the limits
    float angleOffset;

    /**
     * Acceleration counterparts of the speed limits, scale top and tick spacing, used whenever the
     * Motion tab is not in speed mode.
     */
    float allowAccMaxValue;
    public float allowAccMinValue;
    public float maxAccValue;

    // the same as speed
    float startMaxAccValue;
    float tickAccInterval;
    float startAccArc;

    //region Display
    public enum MotionColorMode {
        SingleColor,
        MultiColor
    }

    /**
     * Chooses how GradientView and ColorRingView paint; switched by setMulticolor and
     * setSingleColors.
     */
    MotionColorMode colorMode = MotionColorMode.SingleColor;

    // radius of the outer arc of the wheel
    float wheelRadius;

    // starting angle point of the outer arc
    float startAnglePoint = 0;

    // sweeping angle of the arc
    float arcSweepAngle = 90;

    // half the length of the plus button's horizontal/vertical line
    float plusButtonHalfLineLength = 0;

    // width of the plus button's horizontal/vertical line
    float plusButtonStrokeWidth = 0;

    // radius of the plus button's arc
    public float plusButtonArcRadius;

    // gap between the center X and Y points of the plus button's line
    float plusBtnCenterGap;

    // x and y coordinate of the plus sign
    float centerOfLine;

    // width of the arc stroke of the plus button
    float plusArcStroke;

    // maximum radius of the color ring
    public float maxColorRingRad;

    // current radius of the color ring
    public float colorRingRad = 1;

    /**
     * Latest acceleration reading; outside speed mode the needle points at this value instead of
     * the current speed.
     */
    public float acceleration = 0;

    /**
     * The drawing code reads colors[0] and, when there are more, colors[1] or all entries, so the
     * array must hold at least one color.
     */
    int[] colors = new int[]{
            0xffffff00, 0xffff0000
    };

    /**
     * Color at the center of the multicolor ring, set from outside through setInterpolatedColor.
     */
    int interpolatedColor = 0;

    // distance from the wheel to the labels
    float width;

    // minimum margin of the labels from the edges
    float textMargin = 0;

    // height of the motion gradient
    float motionGradientHeight;

    // radii of the ticks and the labels
    float tickRadius;
    float labelRadius = 0;

    float lengthOfMinorTicks;
    float widthOfMinorTicks;
    // candidate numbers of minor ticks between two major ticks
    int[] minorTickCounts = {20, 10, 4, 2};
    /**
     * One degree in radians, the smallest gap allowed between minor ticks when a count is chosen
     * from minorTickCounts.
     */
    float minMinorTickAngle = (float) (Math.PI / 180);

    float lengthOfMajorTicks;

    float widthOfMajorTicks;

    float widthOfMajorTicksBorder;

    // width of the extension of the major ticks
    float widthOfMajorTicksExtension;
    /**
     * Radius of the area where a press may start a drag, set each time Accelerometer draws and
     * zero until then.
     */
    float accelTextRad;

    // color of the inner minor and major ticks, the border background of the major ticks
    int colorOfMinorTicks = Color.argb(255, 125, 99, 92);
    int colorOfMajorTicks = Color.WHITE;
    int colorOfMajorTicksBorder = Color.argb(255, 38, 48, 29);

    // stroke width of the outer arc, needle gap and the outer arc border
    float needleGap;
    float outerArcBorderWidth;

    // size of the view and the touch distance from its corner
    float py;
    float px;
    /**
     * touchX and touchY are the touch point's distances from the right and bottom edges, which
     * matches the children's flipped drawing axes.
     */
    float touchX;
    float touchY;
    //endregion

    public MotionView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;

        // The listener reads touchX and touchY, which onTouchEvent sets before it passes the event
        // on.
        gestureDetector = new GestureDetector(this.context, new MotionGestureListener());
        enableWheelScroll = false;

        allowMaxValue = 300f;
        allowMinValue = 40f;
        maxValue = 80f;

        tickInterval = 20f;

        angleOffset = 0;

        allowAccMaxValue = 3f;
        allowAccMinValue = 0.6f;
        maxAccValue = 1.0f;

        startMaxAccValue = 0;
        tickAccInterval = 0.2f;

        startAccArc = 0.0f;

        // init must run before the children are built, because their own init methods copy values
        // such as plusArcStroke, outerArcBorderWidth and lengthOfMajorTicks into their paints, and
        // those would otherwise still be zero.
        init();

        colorRingView = new ColorRingView(context);
        gradientView = new GradientView(context);
        accelerometer = new Accelerometer(context);
        needle = new Needle(context);
        plusButton = new PlusButton(context);
        // Add order is draw order: the plus button sits at the bottom and the needle on top, and
        // ColorRingView clears its corner so the plus button beneath stays visible.
        addView(plusButton);
        addView(colorRingView);
        addView(gradientView);
        addView(accelerometer);
        addView(needle);
    }

    public void setMotionInstance(Motion motion) {
        objMotion = motion;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * Only stores the color; the ring shows it at its next redraw, for example after changeSpeed.
     */
    public void setInterpolatedColor(int color) {
        interpolatedColor = color;
    }

    /**
     * Keeps a reference to the given array and switches both colored views to multicolor mode;
     * invalidate is the UI-thread call, while postInvalidate may be called from any thread.
     */
    public void setMulticolor(int[] colors) {
        this.colors = colors;
        colorMode = MotionColorMode.MultiColor;
        gradientView.invalidate();
        colorRingView.postInvalidate();
        Log.i(TAG, "Multi color changed");
    }

    /**
     * Same as setMulticolor but selects single-color mode, where the gradient band draws only the
     * first two entries and the ring sweeps through all of them.
     */
    public void setSingleColors(int[] colors) {
        this.colors = colors;
        colorMode = MotionColorMode.SingleColor;
        gradientView.invalidate();
        colorRingView.postInvalidate();
        Log.i(TAG, "Single color changed");
    }

    /**
     * Redraws the ring and the needle after a speed change; the tick scale is left as it is.
     */
    public void changeSpeed() {
        colorRingView.postInvalidate();
        changeNeedle();
    }

    public void changeNeedle() {
        needle.postInvalidate();
    }

    /**
     * Only stores the value; the needle moves once changeNeedle or another redraw follows.
     */
    public void setAcceleration(float value) {
        acceleration = value;
    }

    /**
     * Recomputes both tick spacings from the current maxima, then redraws the scale, needle and
     * ring; invalidateViews runs the same steps.
     */
    public void switchMotionType() {
        setSpeedTickInterval();
        setAccTickInterval();

        accelerometer.postInvalidate();
        needle.postInvalidate();
        colorRingView.postInvalidate();
    }

    public void invalidateViews() {
        setSpeedTickInterval();
        setAccTickInterval();

        accelerometer.postInvalidate();
        needle.postInvalidate();
        colorRingView.postInvalidate();
    }

    /**
     * Initialize the tick intervals and the dimensions used by the views
     */
    private void init() {

        //tick intervals
        setSpeedTickInterval();
        setAccTickInterval();

        //plus button
        plusButtonArcRadius = getResources().getDimension(R.dimen.plus_button_arc_radius);
        // Both plus button stroke fields come from the same dimension resource.
        plusButtonHalfLineLength = getResources().getDimension(R.dimen.plus_button_half_line_length);
        plusButtonStrokeWidth = getResources().getDimension(R.dimen.plus_button_stroke_width);
        plusArcStroke = getResources().getDimension(R.dimen.plus_button_stroke_width);
        plusBtnCenterGap = getResources().getDimension(R.dimen.plus_button_center_gap);

        //outer arc
        outerArcBorderWidth = getResources().getDimension(R.dimen.outer_arc_border_width);

        width = getResources().getDimension(R.dimen.width);
        lengthOfMajorTicks = getResources().getDimension(R.dimen.lengthOfMajorTicks);
        widthOfMajorTicks = getResources().getDimension(R.dimen.widthOfMajorTicks);
        widthOfMajorTicksBorder = getResources().getDimension(R.dimen.widthOfMajorTicksBorder);
        widthOfMajorTicksExtension = getResources().getDimension(R.dimen.widthOfMajorTicksExtension);

        lengthOfMinorTicks = getResources().getDimension(R.dimen.lengthOfMinorTicks);
        widthOfMinorTicks = getResources().getDimension(R.dimen.widthOfMinorTicks);
        needleGap = getResources().getDimension(R.dimen.needle_gap);
    }

    /**
     * To find the coordinates of the angle from the center of the circle, so as to position the
     * start and end points of a line, which is either meant to form a tick or the needle.
     *
     * @param angle  Angle in degrees
     * @param radius Length from center
     * @return the point relative to the center
     */
    public static PointF getPointFromAngle(double angle, float radius) {
        // Angle 0 gives (radius, 0) and 90 gives (0, radius); in the children's flipped canvas
        // those lie along the bottom edge and up the right edge.
        float x = (float) (0 + radius * Math.cos(Math.toRadians(angle)));
        float y = (float) (0 + radius * Math.sin(Math.toRadians(angle)));

        return new PointF(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Distances from the bottom-right corner, using the size a child last measured in onDraw;
        // computed before the detector runs so that onDown and onScroll see this event's position.
        touchX = Math.abs(px - event.getX());
        touchY = Math.abs(py - event.getY());

        // When the detector reports the event as handled, the release handling below is skipped
        // for this event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        int action = event.getAction();
        // A release or cancel ends a drag: the minor ticks return on the redraw, the Motion tab
        // saves the new maxima, and the overshoot rotation is dropped.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (enableWheelScroll) {
                enableWheelScroll = false;
                accelerometer.postInvalidate();

                objMotion.saveMaxSpeedAccelValue();
            }
            angleOffset = 0;

        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void setSpeedTickInterval() {
        // Picks a round major tick spacing near a quarter of the scale: a multiple of 20, but at
        // least 10. For example, maxValue 80 gives floor(80/80)*20 = 20 (ticks at 0, 20, 40, 60
        // and 80); 50 gives floor(0.625)*20 = 0, which is raised to 10; 300 gives floor(3.75)*20 =
        // 60.
        tickInterval = (float) Math.max(10, Math.floor(maxValue / 4.f / 20.f) * 20);
    }

    private void setAccTickInterval() {
        // Steps the acceleration spacing with the scale top: up to 0.9 gives 0.1, up to 1.9 gives
        // 0.2, up to 2.8 gives 0.4, and anything above gives 0.6. The default maxAccValue of 1.0
        // gives 0.2, so the scale has five gaps.
        tickAccInterval = (maxAccValue <= 0.9f) ? 0.1f :
                ((maxAccValue <= 1.9f) ? 0.2f : ((maxAccValue <= 2.8f) ? 0.4f : 0.6f));
    }

    private boolean inWheelScrollArea() {
        // The plus button area comes first, so a press there never starts a drag.
        if (isInPlusButton()) {
            return false;
        }

        double x = touchX;
        double y = touchY;
        // Accepts touches up to accelTextRad from the corner, which reaches past the wheel edge
        // into the ring of labels.
        if (Math.sqrt(x * x + y * y) <= accelTextRad) {
            // touchX and touchY are absolute distances, so atan2 returns 0 to 90 degrees here and
            // the angle check passes whenever the radius check does.
            double angle = Math.atan2(y, x);
            angle = angle * 180 / Math.PI;
            if (0 <= angle && angle <= 90) {
                return true;
            }
        }

        return false;
    }

    private boolean isInPlusButton() {
        // Straight-line distance from the corner; subtracting zero leaves the values unchanged.
        double distance = Math.sqrt((touchX - 0) * (touchX - 0) +
                (touchY - 0) * (touchY - 0));
        if (distance <= plusButtonArcRadius) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns press and drag gestures into plus button presses and a rescaling of the active scale.
     */
    private class MotionGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Records the press angle and the scale top for the active mode; onScroll measures
            // each later angle against these.
            if (objMotion.currentMotionMode == Motion.MotionMode.Speed) {
                startArc = (float) Math.atan2(touchY, touchX);
                startMaxValue = maxValue;
            } else {
                startAccArc = (float) Math.atan2(touchY, touchX);
                startMaxAccValue = maxAccValue;
            }
            // Logs the speed-mode start angle in either mode.
            Log.i(TAG, "Start arc : " + startArc);

            if (isInPlusButton()) {
                objMotion.plusButtonPressed();
            } else if (inWheelScrollArea()) {
                enableWheelScroll = true;
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drags that began outside the wheel area, or on the plus button, change nothing.
            if (!enableWheelScroll) {
                return false;
            }

            if (objMotion.currentMotionMode == Motion.MotionMode.Speed) {

                // Current finger angle in radians, from 0 along the bottom edge to pi/2 up the
                // right edge.
                float arc = (float) Math.atan2(touchY, touchX);
                arc = Math.max(0, arc);
                // Keeps the value under the finger fixed: the value at angle a is max * a /
                // (pi/2), so requiring startMaxValue*startArc = newMax*arc gives this ratio. For
                // example, pressing at 45 degrees with max 80 and dragging to 30 degrees gives 80
                // * (pi/4)/(pi/6) = 120, so dragging toward the bottom edge enlarges the scale.
                float prevmaxValue = startMaxValue * startArc / arc;
                maxValue = Math.min(Math.max(prevmaxValue, allowMinValue), allowMaxValue);
                // Relative overshoot past a limit, which is zero inside the range. For example, a
                // raw value of 400 clamps to 300, giving (300-400)/400 = -0.25.
                float diffSpeed = (maxValue - prevmaxValue) / Math.max(prevmaxValue, maxValue);

                if (Math.abs(diffSpeed) > 0.01) {
                    // Softens the overshoot logarithmically and turns it into degrees of scale
                    // rotation: -0.25 becomes -ln(1.25)*0.7, about -0.156, or roughly -9.4
                    // degrees; a raw 20 clamped to 40 gives 0.5, then about 0.284, or 17 degrees.
                    // Back inside the range, angleOffset keeps its last value until the release
                    // resets it.
                    diffSpeed = (float) (Math.signum(diffSpeed) *
                            Math.log(Math.abs(diffSpeed) + 1) * 0.7);
                    angleOffset = 60 * diffSpeed;

                }

                setSpeedTickInterval();
                // The Motion tab receives the new top, truncated to a whole number.
                objMotion.setMaxSpeed((int) maxValue);

            } else {
                // Same mapping and overshoot rotation for the acceleration scale, using its own
                // start values and limits.
                float arc = (float) Math.atan2(touchY, touchX);
                arc = Math.max(0, arc);
                float prevmaxAccValue = startMaxAccValue * startAccArc / arc;

                maxAccValue = Math.min(Math.max(prevmaxAccValue, allowAccMinValue), allowAccMaxValue);
                float diffAccel = (maxAccValue - prevmaxAccValue) / Math.max(prevmaxAccValue, maxAccValue);

                if (Math.abs(diffAccel) > 0.01) {

                    diffAccel = (float) (Math.signum(diffAccel) * Math.log(Math.abs(diffAccel) + 1) * 0.7);
                    angleOffset = 60 * diffAccel;
                }
            }

            // Runs in both modes, whereas setSpeedTickInterval runs only in the speed branch.
            setAccTickInterval();

            accelerometer.postInvalidate();
            needle.postInvalidate();
            colorRingView.postInvalidate();

            return false;
        }
    }

    /**
     * The Plus Button drawn at the corner of the wheel
     */
    private class PlusButton extends View {
        /**
         * Draws the dimmed wheel background, the small arc around the corner and the plus sign.
         */
        RectF wheelBackRectF = new RectF();
        RectF plusArcRectF = new RectF();
        Paint wheelBackPaint;
        Paint plusArcPaint;
        Paint plusButtonSignPaint;

        public PlusButton(Context context) {
            super(context);
            this.init();
        }

        private void init() {
            wheelBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            wheelBackPaint.setStyle(Paint.Style.FILL);
            wheelBackPaint.setColor(Color.BLACK);
            wheelBackPaint.setAlpha(127);

            plusArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            plusArcPaint.setColor(Color.WHITE);
            plusArcPaint.setStyle(Paint.Style.STROKE);
            plusArcPaint.setStrokeWidth(plusArcStroke);

            plusButtonSignPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            plusButtonSignPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            plusButtonSignPaint.setColor(Color.WHITE);
            plusButtonSignPaint.setStrokeWidth(plusButtonStrokeWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Each child writes its own measured size into the shared px and py, which
            // onTouchEvent uses to locate the corner.
            px = getMeasuredWidth();
            py = getMeasuredHeight();
            // Moves the origin to the bottom-right corner and flips both axes, so positive x runs
            // left and positive y runs up; arcs from 0 to 90 degrees then open toward the
            // top-left.
            canvas.translate(px, py);
            canvas.scale(-1, -1);

            // the base of the wheel
            wheelRadius = px * 0.853f;
            // Half-transparent black pie slice behind the whole wheel; every child takes the wheel
            // radius as 0.853 of its width.
            wheelBackRectF.set(-wheelRadius, -wheelRadius,
                    wheelRadius, wheelRadius);
            // background of the wheel
            canvas.drawArc(
                    wheelBackRectF,
                    startAnglePoint, arcSweepAngle,
                    true, wheelBackPaint); // filled quarter circle

            // central arc
            plusArcRectF.set(-plusButtonArcRadius, -plusButtonArcRadius,
                    plusButtonArcRadius, plusButtonArcRadius);
            canvas.drawArc(
                    plusArcRectF, startAnglePoint,
                    arcSweepAngle, false, plusArcPaint);


            // The plus sign's center lies on the diagonal at half the arc radius, pulled back
            // toward the corner by plusBtnCenterGap; each stroke reaches plusButtonHalfLineLength
            // to either side of it.
            centerOfLine = (plusButtonArcRadius) / 2f - plusBtnCenterGap;
            canvas.drawLine(
                    centerOfLine + plusButtonHalfLineLength, centerOfLine,
                    centerOfLine - plusButtonHalfLineLength, centerOfLine,
                    plusButtonSignPaint);

            canvas.drawLine(
                    centerOfLine, centerOfLine + plusButtonHalfLineLength,
                    centerOfLine, centerOfLine - plusButtonHalfLineLength,
                    plusButtonSignPaint);
        }
    }

    /**
     * This view is the needle which will move responsive to the speed set and acceleration measured
     */
    private class Needle extends View {
        Paint needlePaint;

        public Needle(Context context) {
            super(context);
            this.init();
        }

        private void init() {
            needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            needlePaint.setStyle(Paint.Style.FILL);
            needlePaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            px = getMeasuredWidth();
            py = getMeasuredHeight();
            canvas.translate(px, py);
            canvas.scale(-1, -1);

            wheelRadius = px * 0.853f;

            // The current speed is asked of the Motion tab on every draw; acceleration mode uses
            // the stored acceleration field instead.
            int currentSpeed = objMotion.getCurrentSpeed();
            float sweepAngle;

            if (objMotion.currentMotionMode == Motion.MotionMode.Speed) {
                // Maps the value onto 0 to 90 degrees, capped at the end of the scale. For
                // example, speed 40 on a scale to 80 gives 45 degrees, and anything at or above 80
                // gives 90.
                sweepAngle = currentSpeed >= maxValue ? 90 : currentSpeed * 90f / maxValue;
            } else {
                sweepAngle = acceleration >= maxAccValue ? 90 : acceleration * 90f / maxAccValue;
            }

            // Rotating the canvas lets the triangle below be built along angle 0.
            canvas.rotate(sweepAngle);

            // needleGap serves as an angle in degrees: the base corners sit at plus and minus this
            // angle on the plus button arc, and the tip lies six border widths inside the wheel
            // edge.
            float needleDegRad = needleGap;
            float needleHeight = wheelRadius - (outerArcBorderWidth * 6);

            // the 3 corners of the needle
            PointF top = getPointFromAngle(0, needleHeight);
            PointF bot = getPointFromAngle(0 - needleDegRad, plusButtonArcRadius);
            PointF bot2 = getPointFromAngle(0 + needleDegRad, plusButtonArcRadius);

            Matrix mMatrix = new Matrix();
            Path mPath = new Path();
            mPath.moveTo(top.x, top.y);
            mPath.lineTo(bot.x, bot.y);
            mPath.lineTo(bot2.x, bot2.y);
            mPath.close();

            canvas.drawPath(mPath, needlePaint);
        }
    }

    /**
     * This is the Accelerometer which appears to the top left of the Needle and contains the
     * markers as well as the values
     */
    private class Accelerometer extends View {
        /**
         * Draws the minor ticks, the framed major ticks with their extensions, and the value
         * labels for the active mode; it also sets tickRadius, labelRadius and accelTextRad, which
         * the touch code relies on.
         */
        Paint dashedLinePaint;
        Paint textPaint;
        Paint bigDashedLinePaint;
        Paint bigDashedLineBackPaint;
        Paint bigDashedLineExtPaint;

        public Accelerometer(Context context) {
            super(context);
            this.init();

            // The constructor also sets the speed tick spacing again from the current maxValue.
            setSpeedTickInterval();
        }

        private void init() {

            //minor ticks paint
            dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dashedLinePaint.setStyle(Paint.Style.STROKE);
            dashedLinePaint.setStrokeWidth(widthOfMinorTicks);
            dashedLinePaint.setColor(colorOfMinorTicks);

            //major ticks paint
            bigDashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bigDashedLinePaint.setStyle(Paint.Style.STROKE);
            bigDashedLinePaint.setStrokeWidth(widthOfMajorTicks);
            bigDashedLinePaint.setColor(Color.WHITE);

            //major ticks' border background paint
            bigDashedLineBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bigDashedLineBackPaint.setStyle(Paint.Style.STROKE);
            // Wider than the tick by one border width on each side, so the white tick drawn over
            // it shows a dark frame.
            bigDashedLineBackPaint.setStrokeWidth(widthOfMajorTicks + widthOfMajorTicksBorder * 2f);
            bigDashedLineBackPaint.setColor(colorOfMajorTicksBorder);

            //major ticks' extension paint
            bigDashedLineExtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bigDashedLineExtPaint.setStyle(Paint.Style.STROKE);
            bigDashedLineExtPaint.setStrokeWidth(widthOfMajorTicksExtension);
            bigDashedLineExtPaint.setColor(colorOfMajorTicksBorder);

            //text value paint
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            //use a custom font from the assets folder
            Typeface heavyItalicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            // Loads the regular Roboto font from the app's assets for the labels.
            textPaint.setTypeface(heavyItalicTypeface);
            textPaint.setTextSize(getResources().getDimension(R.dimen.motion_speed_indicator_text_size));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Paint dashedPaint;
            float maxMeasuredValue, dividedTick;

            px = getMeasuredWidth();
            py = getMeasuredHeight();

            canvas.translate(px, py);
            canvas.scale(-1, -1);

            wheelRadius = px * 0.853f;
            // Outer end of the minor ticks: half a border width outside the wheel edge, less half
            // a minor tick length.
            tickRadius = wheelRadius + outerArcBorderWidth / 2f - lengthOfMinorTicks / 2f;
            // Touch radius for starting a drag: four border widths beyond the wheel edge.
            accelTextRad = wheelRadius + outerArcBorderWidth * 4f;

            // Rotates the whole scale by the overshoot angle set during a drag past a limit.
            if (angleOffset != 0) {
                canvas.rotate(angleOffset);
            }

            // scale of the current motion mode
            if (objMotion.currentMotionMode == Motion.MotionMode.Speed) {
                maxMeasuredValue = maxValue;
                dividedTick = tickInterval;
            } else {
                maxMeasuredValue = maxAccValue;
                dividedTick = tickAccInterval;
            }

            // Minor ticks are left out while a drag is in progress.
            if (!enableWheelScroll) {

                dashedPaint = dashedLinePaint; //small lines

                //draw the small lines (minor ticks)
                float deltaRad = 0;
                for (int count : minorTickCounts) {
                    // Takes the first count in 20, 10, 4, 2 whose spacing exceeds one degree. For
                    // example, a scale to 80 with ticks every 20 spans pi/8, about 0.393 rad per
                    // gap; divided by 20 that is 0.0196, above 0.01745, so each gap gets 20 minor
                    // ticks. At 300 with ticks every 60, 0.314/20 = 0.0157 fails and 0.314/10
                    // passes, giving 10. If no count passes, the spacing for 2 is kept.
                    deltaRad = (float) ((dividedTick / maxMeasuredValue) * (Math.PI / 2) / count);
                    if (deltaRad > minMinorTickAngle) {
                        break;
                    }
                }
                float innerTickRadius = tickRadius - lengthOfMinorTicks;

                // Minor ticks start one step past 0 and stop before 90 degrees; the ones that land
                // on major ticks are drawn over later.
                for (float rad = deltaRad; rad < Math.PI / 2; rad += deltaRad) {
                    PointF s = new PointF((float) (tickRadius * Math.cos(rad)),
                            (float) (tickRadius * Math.sin(rad)));
                    PointF e = new PointF((float) (innerTickRadius * Math.cos(rad)),
                            (float) (innerTickRadius * Math.sin(rad)));

                    Path mPath = new Path();
                    mPath.moveTo(s.x, s.y);
                    mPath.lineTo(e.x, e.y);
                    mPath.close();
                    canvas.drawPath(mPath, dashedPaint);
                }
            }

            labelRadius = wheelRadius + width;
            // The dark background runs inward from tickRadius by lengthOfMajorTicks. The white
            // face starts half an outer border width beyond tickRadius and ends one tick border
            // width short of the background's inner end. The extension continues from that inner
            // end to tickRadius minus 1.45 tick lengths, minus 1.45 more.
            float majorBackTickRadius = tickRadius - lengthOfMajorTicks;
            float majorFrontTickRadius = majorBackTickRadius + widthOfMajorTicksBorder;
            float extensionTickRadius = (float) (tickRadius - lengthOfMajorTicks * 1.45 - 1.45);

            // One major tick and one label for each multiple of the tick spacing, up to the scale
            // top.
            for (float value = 0; value <= maxMeasuredValue; value += dividedTick) {
                String valueText = "";

                if (objMotion.currentMotionMode == Motion.MotionMode.Speed) {
                    // Speed labels skip 0 and the value equal to allowMaxValue, so on a scale to
                    // 300 the top label stays blank.
                    if (value != 0f && value != allowMaxValue) {
                        valueText = String.format("%.0f", value);
                    }
                } else {
                    if (value != 0) {
                        if (value < 1) {
                            // Values below 1 lose every '0' character, so 0.6 prints as ".6";
                            // values of 1 and above keep one decimal, such as "1.2".
                            valueText = String.format("%.1f", value).replace("0", "");
                        } else {
                            valueText = String.format("%.1f", value);
                        }
                    }
                }

                // Same mapping as the needle: the value's share of the scale top, times pi/2.
                float rad = (float) (value / maxMeasuredValue * (Math.PI / 2));

                PointF textLocation = new PointF((float) (labelRadius * Math.cos(rad)),
                        (float) (labelRadius * Math.sin(rad)));

                Rect bounds = new Rect();
                // An empty label measures as zero size and draws nothing.
                textPaint.getTextBounds(valueText, 0, valueText.length(), bounds);

                // With the flipped axes, a small x lies near the right edge and a small y near the
                // bottom edge; a label that would come within textMargin of either edge is shifted
                // inward by half its size plus the margin.
                if (textLocation.x - bounds.width() / 2 < textMargin)
                    textLocation.x += bounds.width() / 2 + textMargin;

                if (textLocation.y - bounds.height() / 2 < textMargin)
                    textLocation.y += bounds.height() / 2 + textMargin;

                canvas.save();
                // Turns each label by its polar angle plus 90 degrees around its anchor, so the
                // text runs along the arc.
                canvas.rotate((float) (Math.atan2(textLocation.y, textLocation.x) * 180 / Math.PI) + 90,
                        textLocation.x, textLocation.y);
                canvas.drawText(valueText,
                        textLocation.x - bounds.width() / 2,
                        textLocation.y - bounds.height() / 2,
                        textPaint);
                canvas.restore();

                // drawing the ticks at the correct positions
                PointF nonIndicatorPoint = new PointF(
                        (float) ((tickRadius + outerArcBorderWidth / 2) * Math.cos(rad)),
                        (float) ((tickRadius + outerArcBorderWidth / 2) * Math.sin(rad)));

                PointF s = new PointF((float) (tickRadius * Math.cos(rad)),
                        (float) (tickRadius * Math.sin(rad)));

                PointF e = new PointF((float) (majorBackTickRadius * Math.cos(rad)),
                        (float) (majorBackTickRadius * Math.sin(rad)));

                PointF faceE = new PointF(
                        (float) (majorFrontTickRadius * Math.cos(rad)),
                        (float) (majorFrontTickRadius * Math.sin(rad)));
                PointF exteE = new PointF(
                        (float) (extensionTickRadius * Math.cos(rad)),
                        (float) (extensionTickRadius * Math.sin(rad)));
                Path bigPath = new Path();
                bigPath.moveTo(s.x, s.y);
                bigPath.lineTo(e.x, e.y);
                bigPath.close();
                // Drawn in order: the dark background first, then the white face over it, then the
                // dark extension past the inner end.
                canvas.drawPath(bigPath, bigDashedLineBackPaint);

                Path facePath = new Path();
                facePath.moveTo(nonIndicatorPoint.x, nonIndicatorPoint.y);
                facePath.lineTo(faceE.x, faceE.y);
                facePath.close();
                canvas.drawPath(facePath, bigDashedLinePaint);

                Path extePath = new Path();
                extePath.moveTo(e.x, e.y);
                extePath.lineTo(exteE.x, exteE.y);
                extePath.close();
                canvas.drawPath(extePath, bigDashedLineExtPaint);
            }
        }
    }

    /**
     * This is thin wheel encircling the whole instance and is dynamically changing colour
     */
    private class GradientView extends View {
        /**
         * Draws the colored band just inside the wheel edge, lengthOfMajorTicks thick, with its
         * color changing along the arc.
         */
        RectF colorGradientRectF = new RectF();
        Paint gradientPaint;

        public GradientView(Context context) {
            super(context);
            this.init();
        }

        private void init() {
            // Band thickness is taken from the major tick length, which the outer init has already
            // loaded.
            motionGradientHeight = lengthOfMajorTicks;

            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gradientPaint.setStyle(Paint.Style.STROKE);
            // Every drawing method sets its own stroke width before use, replacing this one.
            gradientPaint.setStrokeWidth(outerArcBorderWidth * 8f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            px = getMeasuredWidth();
            py = getMeasuredHeight();
            canvas.translate(px, py);
            canvas.scale(-1, -1);
            wheelRadius = px * 0.853f;

            if (colorMode == MotionColorMode.MultiColor) {
                setMulticolorGradient(canvas);
            } else {
                setSingleColorGradient(canvas);
            }
        }

        private void setMulticolorGradient(Canvas canvas) {
            // The band is centered one band height inside the inner side of the wheel edge, so it
            // spans from 0.5 to 1.5 heights inside that side.
            float radius = (wheelRadius - (outerArcBorderWidth / 2f)) - motionGradientHeight;

            gradientPaint.setStrokeWidth(motionGradientHeight);

            if (colors.length == 1) {
                gradientPaint.setColor(colors[0]);
                gradientPaint.setShader(null);
            } else {
                // The gradient runs straight from the 90 degree end at (0, radius) to the 0 degree
                // end at (radius, 0); with no positions given, the colors are spaced evenly, and a
                // single color is drawn flat.
                Shader shader = new LinearGradient(0, radius, radius, 0, colors, null, Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader);
            }

            colorGradientRectF.set(-radius, -radius, radius, radius);

            canvas.drawArc(colorGradientRectF, startAnglePoint, arcSweepAngle, false, gradientPaint);
        }

        private void setSingleColorGradient(Canvas canvas) {
            // A single color, or two equal first colors, falls back to one full-height band.
            if (colors.length == 1) {
                setSingleGradient(canvas);
            } else if (colors[0] == colors[1]) {
                setSingleGradient(canvas);
            } else {
                // Two different colors are drawn as two half-height bands: the outer one from
                // colors[0], centered 0.75 heights in, and the inner one from colors[1], centered
                // 1.25 heights in. Together they cover the same span as the single band.
                float[] hsv = new float[3];

                float adjusted_radius = (((wheelRadius - (outerArcBorderWidth / 2f))) - motionGradientHeight / 2f) - motionGradientHeight / 4f;

                gradientPaint.setStrokeWidth(motionGradientHeight / 2f);

                int transparent_color;

                Color.colorToHSV(colors[0], hsv);
                // Zero brightness in HSV turns the color into opaque black, so each band fades
                // from its color at the 90 degree end to black at the 0 degree end.
                hsv[2] = 0;
                transparent_color = Color.HSVToColor(hsv);

                Shader shader_top = new LinearGradient(0, adjusted_radius, adjusted_radius, 0, colors[0], transparent_color, Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader_top);

                colorGradientRectF.set(-adjusted_radius, -adjusted_radius, adjusted_radius, adjusted_radius);

                canvas.drawArc(colorGradientRectF, startAnglePoint, arcSweepAngle, false, gradientPaint);

                adjusted_radius = ((wheelRadius - (outerArcBorderWidth / 2f)) - motionGradientHeight) - motionGradientHeight / 4f;

                gradientPaint.setStrokeWidth(motionGradientHeight / 2f);

                Color.colorToHSV(colors[1], hsv);
                hsv[2] = 0;
                transparent_color = Color.HSVToColor(hsv);

                Shader shader_bottom = new LinearGradient(0, adjusted_radius, adjusted_radius, 0, colors[1], transparent_color, Shader.TileMode.CLAMP);

                gradientPaint.setShader(shader_bottom);

                colorGradientRectF.set(-adjusted_radius, -adjusted_radius, adjusted_radius, adjusted_radius);

                canvas.drawArc(colorGradientRectF, startAnglePoint, arcSweepAngle, false, gradientPaint);
            }
        }

        private void setSingleGradient(Canvas canvas) {
            float radius = (wheelRadius - (outerArcBorderWidth / 2f)) - motionGradientHeight;

            gradientPaint.setStrokeWidth(motionGradientHeight);
            int transparentColor;
            float[] hsv = new float[3];
            Color.colorToHSV(colors[0], hsv);
            hsv[2] = 0;
            transparentColor = Color.HSVToColor(hsv);

            Shader shader = new LinearGradient(0, radius, radius, 0, colors[0], transparentColor, Shader.TileMode.CLAMP);
            gradientPaint.setShader(shader);

            colorGradientRectF.set(-radius, -radius, radius, radius);

            canvas.drawArc(colorGradientRectF, startAnglePoint, arcSweepAngle, false, gradientPaint);
        }
    }

    /**
     * The circular wheel in the centre containing the gradient colours
     */
    private class ColorRingView extends View {
        /**
         * Draws the white wheel outline and the colored ring that grows from the corner with
         * colorRingRad, then clears the area under the plus button.
         */
        Paint outerArcPaint;
        Paint ringPaint;
        Paint clearPaint;
        RectF outerArcRectF = new RectF();
        RectF clearRectF = new RectF();
        RectF colorRingRectF = new RectF();

        public ColorRingView(Context context) {
            super(context);
            this.init();
        }

        private void init() {
            outerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outerArcPaint.setColor(0xFFFFFFFF);
            outerArcPaint.setStyle(Paint.Style.STROKE);
            outerArcPaint.setStrokeWidth(outerArcBorderWidth);

            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setStyle(Paint.Style.FILL);

            clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint.setStyle(Paint.Style.FILL);
            clearPaint.setColor(0x00000000);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // A software layer gives the view its own bitmap, so the CLEAR fill at the end erases
            // only this view's pixels and the plus button beneath shows through.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        public void draw(Canvas canvas) {
            // Overrides draw rather than onDraw and paints after the default View drawing.
            super.draw(canvas);

            px = getMeasuredWidth();
            py = getMeasuredHeight();
            canvas.translate(px, py);
            canvas.scale(-1, -1);
            wheelRadius = px * 0.853f;
            outerArcRectF.set(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius);
            canvas.drawArc(outerArcRectF, startAnglePoint, arcSweepAngle, false, outerArcPaint);

            // Room left for the ring once the plus button, the border and both tick lengths are
            // taken away; recomputed on every draw and exposed as a public field.
            maxColorRingRad = wheelRadius - plusButtonArcRadius - outerArcBorderWidth
                    - lengthOfMajorTicks - lengthOfMinorTicks;

            // color ring
            if (colorMode == MotionColorMode.MultiColor) {
                drawColorRing(canvas);
            } else {
                drawMonoRing(canvas);
            }

            // Clears a filled quarter disc slightly larger than the plus arc, covering the center
            // of the ring.
            float clearRadius = plusButtonArcRadius + outerArcBorderWidth / 2;
            clearRectF.set(-clearRadius, -clearRadius, clearRadius, clearRadius);
            canvas.drawArc(clearRectF, startAnglePoint, arcSweepAngle, true, clearPaint);
        }

        private void drawColorRing(Canvas canvas) {
            float base_radius = plusButtonArcRadius;
            float color_base = 0.70f;
            float color_range = 0.39999998f;
            // ring_range reduces to maxColorRingRad, because base_radius equals
            // plusButtonArcRadius.
            float ring_range = maxColorRingRad + plusButtonArcRadius - base_radius;

            // The solid-color stop moves inward as the ring grows: it sits at 0.70 of the radius
            // when colorRingRad equals the plus arc radius, and at 0.30 when colorRingRad equals
            // that radius plus maxColorRingRad. Past the stop, the color fades to transparent at
            // the ring edge.
            float[] positions = new float[]{color_base - (colorRingRad - base_radius) * color_range / ring_range, 1};
            RadialGradient ringGradient = new RadialGradient(0, 0, colorRingRad,
                    new int[]{interpolatedColor, Color.TRANSPARENT},
                    positions, Shader.TileMode.CLAMP);
            ringPaint.setShader(ringGradient);

            colorRingRectF.set(-colorRingRad, -colorRingRad, colorRingRad, colorRingRad);
            canvas.drawArc(colorRingRectF, startAnglePoint, arcSweepAngle, true, ringPaint);
        }

        private void drawMonoRing(Canvas canvas) {
            if (colors.length == 1) {
                // A single color fades from full strength at the corner to transparent at
                // colorRingRad.
                RadialGradient ringGradient = new RadialGradient(0, 0, colorRingRad,
                        colors[0], Color.TRANSPARENT, Shader.TileMode.CLAMP);
                ringPaint.setShader(ringGradient);
            } else {
                float[] positions = new float[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    // Spreads the colors over the first quarter of the sweep, from 0 to 90 degrees
                    // where the wheel is drawn; three colors get 0, 0.125 and 0.25.
                    positions[i] = 0.25f * i / (colors.length - 1f);
                }
                Shader rshader = new RadialGradient(0, 0, colorRingRad, 0xffffffff, Color.TRANSPARENT, Shader.TileMode.CLAMP);
                Shader sweepShader = new SweepGradient(0, 0, colors, positions);
                // SRC_IN keeps the sweep colors only where the white-to-transparent radial
                // gradient has alpha, so the colors fade out toward colorRingRad.
                Shader composeShader = new ComposeShader(rshader, sweepShader, PorterDuff.Mode.SRC_IN);
                ringPaint.setShader(composeShader);
            }

            colorRingRectF.set(-colorRingRad, -colorRingRad, colorRingRad, colorRingRad);
            canvas.drawArc(colorRingRectF, startAnglePoint, arcSweepAngle, true, ringPaint);
        }
    }
}
