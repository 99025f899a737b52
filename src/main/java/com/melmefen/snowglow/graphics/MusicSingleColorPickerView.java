/*
 * Draws a quarter color wheel anchored at the view's bottom-right corner and lets the user drag
 * numbered markers across it to pick colors. Two child views share the outer class's fields.
 * ColorWheelView paints the hue wedges and white fade, and on every draw it sets
 * ColorWheel.wheelRadius and recomputes the positions of Kelvin markers. MarkerHandler draws the
 * markers and the corner button and handles all touches. Both views flip the canvas so the corner
 * is the origin, with x growing leftward and y upward, and touches are mapped into that same
 * frame: angle 0 to 90 degrees spans the full hue circle, and distance from the button to the rim
 * spans saturation. Dropping a marker onto another of the same wheel type merges them into a
 * group, which a long press fans out and whose members can be pulled back out. Colors go to
 * MusicSingleColorPicker while dragging, and on finger lift the whole marker list is written back
 * through the database adapter.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melmefen.snowglow.MusicSingleColorPicker;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGColors.WheelType;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The outer view only holds shared state and setup; all drawing happens in the two children that
 * init adds, and its own onDraw adds nothing.
 */
public class MusicSingleColorPickerView extends BaseViewGroup {

    Context mContext;
    MusicSingleColorPicker musicSingleColorPicker;
    ColorWheelView colorWheelView;
    MarkerHandler markerHandler;
    Timer expandGroupTimer;
    Timer enableGroupTimer;


    /**
     * True while the dragged marker overlaps the marker at bottomMarkerIndex; it is cleared when
     * onScroll sees the overlap end or when collisionDetectedAndTapUp completes the merge.
     */
    boolean isCollisionDetected = false;
    /**
     * Set on finger lift and cleared on down and scroll; the group timer callback and the grouped
     * drawing pass both test it, so a released overlap no longer previews a group.
     */
    boolean isTapUp = false;
    /**
     * True while the selected group marker is fanned out by a long press; it switches
     * setActiveMarker to the grouped pass and lets isInMarker hit members. The next accepted down
     * closes it.
     */
    boolean expandGropuMarker = false;
    boolean isSubMarkerSelected = false;
    /**
     * With isCollisionDetected and a held finger, this makes setActiveMarker draw the overlapped
     * marker's group zone and members as a preview of the merge.
     */
    boolean enableMarkerGroup = false;
    /**
     * True only while the overlapped marker is a single marker temporarily wrapped in a new
     * parent, so collisionNotDetected knows there is a wrap to undo.
     */
    boolean enableSingleMarkerGroup = false;
    /**
     * Once set by a hit in isInMarker, later calls return true without testing positions unless a
     * group is expanded; onTouchEvent resets it on lift.
     */
    boolean isMarkerDragStarted = false;
    /**
     * Index into wheelMarkers of the marker being edited, or -1 for none; setMarkers and onDown
     * move it to the last entry, which is drawn last and so on top.
     */
    int selectedMarkerIndex = -1;
    /**
     * Index of the stationary marker the dragged one overlaps; it is read only while
     * isCollisionDetected is true.
     */
    int bottomMarkerIndex = -1;
    /**
     * Index of the marker following the finger, or -1 when no drag is active;
     * moveMarkerAndItsSubMarker does nothing while it is -1.
     */
    int focusedMarkerToDrag = -1;
    /**
     * drawColorWheel reads this only after ColorWheelView.onDraw has overwritten it from
     * WheelType.getTotalNumberOfSectors.
     */
    int numberOfSectors = 15;
    /**
     * Arcs start at 0 degrees and sweep 90 in the flipped canvas, so the wheel fills the quarter
     * that opens from the bottom-right corner toward the top-left.
     */
    float startAnglePoint = 0f;
    float arcSweepAngle = 90f;
    /**
     * Measured size of whichever child drew last; both onDraw methods translate by it, and
     * onTouchEvent measures touches from it, so before the first draw it holds Java's default 0.
     */
    float px, py;
    float plusButtonArcRadius;
    /**
     * Last touch in the wheel frame: the distance left of and above the bottom-right corner, which
     * Math.abs keeps non-negative.
     */
    float touchX, touchY;
    float plusButtonHalfLineLength = 0f;
    float plusButtonStrokeWidth = 0f;
    float plusBtnCenterGap;
    float centerOfLine;
    float outerArcBorderWidth;
    float sectorArcBorderWidth;
    float markerStrokeWidth;
    float markerStrokeWidthUnSelected;
    /**
     * Public and static so other classes can read these sizes; every construction of this view
     * overwrites them in setValues.
     */
    public static float markerRadius;
    public static float markerTextSize;
    public static float markerTextSizeSelected;
    float markerRadiusSelected;
    float markerBorderRadius;
    float markerBorderRadiusSelected;
    float groupMarkerZoneRadius;
    float groupMarkerInBRad;
    float groupMarkerInBRadSel;
    float groupMarkerPaddingH;
    float groupMarkerPaddingV;
    float groupMarkerRadius;
    float groupMarkerBorderRadius;
    float groupMarkerRadiusSelected;
    float groupMarkerBorderRadiusSelected;
    float groupMarkerStrokeWidth;
    float groupMarkerStrokeWidthUnSel;
    float groupMarkerInnerStrokeWidth;
    float groupMarkerInnerStrokeWidthUnSel;
    /**
     * Alpha values out of 255; inActiveAlpha is applied only once, to the inactive unselected
     * border paint in MarkerHandler.init.
     */
    int activeAlpha = 255;
    int inActiveAlpha = 65;
    int groupMarkerActiveAlpha = 220;
    int groupMarkerInActiveAlpha = 80;
    XKGColors.MonoWheelColor selectedColor;
    Paint markerLineSpoke;
    /**
     * In-memory marker list that both children draw and that touch handling reorders and edits;
     * after each lift the updateMarkers runnable replaces it with a fresh load from the database.
     */
    List<WheelMarker> wheelMarkers;
    MelmeFenDBAdapter db;
    /**
     * The no-argument Handler binds to the looper of the constructing thread; it persists markers
     * after a lift and brings group-timer callbacks back from the Timer thread.
     */
    Handler handler = new Handler();


    /**
     * setValues must run before init, because the child constructors build paints from widths such
     * as outerArcBorderWidth and sectorArcBorderWidth.
     */
    public MusicSingleColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setValues();
        init(context);
    }

    /**
     * getDimension returns pixels, so every size here, and all drawing and hit-testing that use
     * them, work in pixels.
     */
    public void setValues() {
        markerRadius = getResources().getDimension(R.dimen.marker_radius);
        markerRadiusSelected = getResources().getDimension(R.dimen.marker_radius_selected);
        markerBorderRadius = getResources().getDimension(R.dimen.marker_border_radius);
        markerBorderRadiusSelected = getResources().getDimension(R.dimen.marker_border_radius_selected);
        markerStrokeWidthUnSelected = getResources().getDimension(R.dimen.marker_stroke_width_unselected);
        markerStrokeWidth = getResources().getDimension(R.dimen.marker_stroke_width);
        groupMarkerRadius = getResources().getDimension(R.dimen.group_marker_radius);
        groupMarkerBorderRadius = getResources().getDimension(R.dimen.group_marker_border_radius);
        groupMarkerRadiusSelected = getResources().getDimension(R.dimen.group_marker_radius_selected);
        groupMarkerBorderRadiusSelected = getResources().getDimension(R.dimen.group_marker_border_radius_selected);
        groupMarkerPaddingH = getResources().getDimension(R.dimen.group_marker_padding_horizontal);
        groupMarkerPaddingV = getResources().getDimension(R.dimen.group_marker_padding_vertical);
        groupMarkerStrokeWidth = getResources().getDimension(R.dimen.group_marker_stroke_width);
        groupMarkerStrokeWidthUnSel = getResources().getDimension(R.dimen.group_marker_stroke_width_unselected);
        groupMarkerInnerStrokeWidth = getResources().getDimension(R.dimen.group_marker_inner_stroke_width);
        groupMarkerInnerStrokeWidthUnSel = getResources().getDimension(R.dimen.group_marker_inner_stroke_width_unselected);
        groupMarkerZoneRadius = getResources().getDimension(R.dimen.group_marker_zone_radius);
        groupMarkerInBRad = getResources().getDimension(R.dimen.group_marker_inner_border_radius);
        groupMarkerInBRadSel = getResources().getDimension(R.dimen.group_marker_inner_border_radius_selected);
        plusButtonArcRadius = getResources().getDimension(R.dimen.plus_button_arc_radius);
        plusButtonHalfLineLength = getResources().getDimension(R.dimen.plus_button_half_line_length);
        plusButtonStrokeWidth = getResources().getDimension(R.dimen.plus_button_stroke_width);
        plusBtnCenterGap = getResources().getDimension(R.dimen.plus_button_center_gap);
        outerArcBorderWidth = getResources().getDimension(R.dimen.outer_arc_border_width);
        sectorArcBorderWidth = getResources().getDimension(R.dimen.sector_arc_border_width);
        markerTextSize = getResources().getDimension(R.dimen.marker_text_size);
        markerTextSizeSelected = getResources().getDimension(R.dimen.marker_text_size_selected);
    }

    /**
     * Must be called before the first touch: onTouchEvent and the gesture listener call
     * stopWriteColor, writeColors and finish on this reference, which throws NullPointerException
     * while it is null.
     */
    public void setInstance(MusicSingleColorPicker musicSingleColorPicker) {
        this.musicSingleColorPicker = musicSingleColorPicker;
    }

    /**
     * Markers are loaded first because setMarkerLocation and both children read wheelMarkers; the
     * wheel view is added before the marker view.
     */
    private void init(Context context) {
        db = new MelmeFenDBAdapter(context);
        wheelMarkers = db.getWheelMarkers();
        colorWheelView = new ColorWheelView(getContext());
        markerHandler = new MarkerHandler(getContext());
        addView(colorWheelView);
        setMarkerLocation();
        addView(markerHandler);
    }

    /**
     * Reloads markers from the database, places any that have no position yet, and redraws only
     * the marker layer; the wheel view is not invalidated.
     */
    public void updateMarkers(){
        wheelMarkers = db.getWheelMarkers();
        setMarkerLocation();
        markerHandler.invalidate();
    }

    /**
     * A marker with x or y equal to 0 counts as unplaced: it gets a random angle on the
     * half-radius circle and the color that getMarkerColor would give that point.
     */
    private void setMarkerLocation() {
        if (wheelMarkers.size() == 0) {
            return;
        }
        for (WheelMarker wheelMarker : wheelMarkers) {
            if (wheelMarker.getCenter().x == 0 || wheelMarker.getCenter().y == 0) {
                // Example: angle 45 gives (45/90 + 60/360) mod 1 = 0.667, a hue of 240, since
                // Color.YELLOW has hue 60.
                int angle = getRandomAngle();
                float[] baseHSV = new float[3];
                Color.colorToHSV(Color.YELLOW, baseHSV);
                float baseWheelHue = baseHSV[0];
                baseWheelHue = (float) angle / 90 + baseWheelHue / 360f;//To adjust base color of wheel
                baseWheelHue = (baseWheelHue % 1f) * 360;//Force the value to be positive and drop the int part
                PointF randomPoint = getPointFromAngle(angle, ColorWheel.wheelRadius / 2);
                float distance = (float) Math.sqrt(randomPoint.x * randomPoint.x + randomPoint.y * randomPoint.y);//calculate distance based on co-ordinates
                //distance shifted to be in range of [plusButtonArcRadius to wheelRadius]
                distance = distance - plusButtonArcRadius;
                float norm_distance = distance / (ColorWheel.wheelRadius - plusButtonArcRadius);//normalized distance for converting into 0..1 range
                // Clamp to [0, 1]: a point inside the button radius gives a negative value, and
                // one beyond the rim gives more than 1.
                norm_distance = (float) Math.min(1.0, norm_distance);
                norm_distance = (float) Math.max(0.0, norm_distance);
                int markerColor = Color.HSVToColor(255, new float[]{baseWheelHue, norm_distance, 1f});
                wheelMarker.setColor(markerColor);
                wheelMarker.setCenter(randomPoint);
            }
        }
    }

    /**
     * nextInt(90) returns 0 to 89, so a random placement never lands on the 90-degree edge.
     */
    private int getRandomAngle() {
        Random random = new Random();
        return (random.nextInt((int) arcSweepAngle));
    }

    /**
     * Polar to Cartesian in the corner frame with the angle in degrees; for example, 60 degrees at
     * radius 200 gives (100, 173.2).
     */
    private PointF getPointFromAngle(double angle, float radius) {
        float x = (float) (0 + radius * Math.cos(Math.toRadians(angle)));
        float y = (float) (0 + radius * Math.sin(Math.toRadians(angle)));
        return new PointF(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Runs on every wheel draw after wheelRadius is set. For Kelvin markers it inverts the forward
     * mapping: the temperature's UI color gives a hue, whose offset from yellow as a fraction of a
     * turn becomes a fraction of the 90-degree arc, and whose saturation becomes a radius between
     * the button and the rim.
     */
    private void setMarkers() {
        for (WheelMarker wheelMarker : wheelMarkers){
            if (wheelMarker.getWheelType() == WheelType.Kelvin){
                PointF markerLoc = new PointF();
                float[] baseHSV = new float[3];
                Color.colorToHSV(Color.YELLOW, baseHSV);
                float baseWheelHue = baseHSV[0];
                // The temperature falls from ColorWheel.kelvinMax by a fixed step for each unit of
                // baseColorBrightness; the step is -6000 divided by the Kelvin sector count, minus
                // 1.
                int kelvin = XKGColors.kelvinToUIColor(ColorWheel.kelvinMax +
                        (-6000 / WheelType.getTotalNumberOfSectors(WheelType.Kelvin) - 1) * wheelMarker.getBaseColorBrightness());
                float[] hsv = new float[3];
                Color.colorToHSV(kelvin, hsv);
                float angle = hsv[0];
                angle = (angle - baseWheelHue)/360f;//To adjust base color of wheel
                // Example: hue 150 gives (150 - 60)/360 = 0.25, or pi/8 radians (22.5 degrees);
                // adding 1 before the modulo keeps hues below yellow positive, so hue 30 gives
                // 0.917 of the arc.
                angle = (float) (((angle + 1.0) % 1.0) * Math.PI/2.0);
                float saturation = hsv[1];
                // The marker is drawn at full value, since its position encodes only hue and
                // saturation.
                int markerColor = Color.HSVToColor(255, new float[]{hsv[0], hsv[1], 1f});
                //distance shifted to be in range of [plusButtonArcRadius to wheelRadius]
                saturation = plusButtonArcRadius + saturation*(ColorWheel.wheelRadius - plusButtonArcRadius);
                markerLoc.x = (float)(saturation * Math.cos(angle));
                markerLoc.y = (float)(saturation * Math.sin(angle));
                wheelMarker.setColor(markerColor);
                wheelMarker.setCenter(markerLoc);
            }
        }
        // Every wheel redraw reselects the last marker, which is why onDown moves a touched marker
        // to the end of the list before dragging it.
        if (wheelMarkers.size() > 0) {
            selectedMarkerIndex = wheelMarkers.size() - 1;
            selectedColor = wheelMarkers.get(selectedMarkerIndex).getMarkerBaseColor();
        }
    }


    //MARKER-HANDLER

    private class MarkerHandler extends View {

        /**
         * Paints are built once in init and restyled for each marker in setActiveMarker, so alpha,
         * size and stroke width set for one marker carry over to the next unless set again.
         */
        Paint outerArcPaint;
        Paint markerPaint;
        Paint markerOuterCirclePaint;
        Paint markerOuterCirclePaintUnSelectedInAct;
        Paint markerOuterCirclePaintUnSelectedAct;
        Paint groupMarkerInnerCirclePaint;
        Paint groupMarkerOuterCirclePaint;
        RectF outerArcRectF = new RectF();
        RectF plusButtonArcRectF = new RectF();
        RectF ovalRectF = new RectF();
        /**
         * Sees each event first, from onTouchEvent; onDown, onScroll and onLongPress hold most of
         * the drag logic.
         */
        GestureDetector gestureDetector = new GestureDetector(mContext, new MyGestureListener());
        Paint plusButtonArcPaint;
        Paint plusButtonSignPaint;
        Paint groupZonePaint;
        Paint textPaint;
        Paint spokePaint;

        public MarkerHandler(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            outerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outerArcPaint.setColor(Color.WHITE);
            outerArcPaint.setStyle(Paint.Style.STROKE);
            outerArcPaint.setStrokeWidth(outerArcBorderWidth);
            markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerPaint.setStyle(Paint.Style.FILL);
            markerPaint.setColor(Color.BLUE);
            markerOuterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerOuterCirclePaint.setStyle(Paint.Style.STROKE);
            markerOuterCirclePaint.setColor(Color.WHITE);
            markerOuterCirclePaint.setStrokeWidth(markerStrokeWidth);

            markerOuterCirclePaintUnSelectedAct = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerOuterCirclePaintUnSelectedAct.setStyle(Paint.Style.STROKE);
            markerOuterCirclePaintUnSelectedAct.setColor(Color.WHITE);
            markerOuterCirclePaintUnSelectedAct.setStrokeWidth(markerStrokeWidthUnSelected);

            markerOuterCirclePaintUnSelectedInAct = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerOuterCirclePaintUnSelectedInAct.setStyle(Paint.Style.STROKE);
            markerOuterCirclePaintUnSelectedInAct.setColor(Color.WHITE);
            markerOuterCirclePaintUnSelectedInAct.setStrokeWidth(markerStrokeWidthUnSelected);
            markerOuterCirclePaintUnSelectedInAct.setAlpha(inActiveAlpha);

            groupMarkerOuterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            groupMarkerOuterCirclePaint.setStyle(Paint.Style.STROKE);
            groupMarkerOuterCirclePaint.setColor(Color.WHITE);
            groupMarkerOuterCirclePaint.setStrokeWidth(groupMarkerStrokeWidth);

            groupMarkerInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            groupMarkerInnerCirclePaint.setStyle(Paint.Style.STROKE);
            groupMarkerInnerCirclePaint.setColor(Color.WHITE);
            groupMarkerInnerCirclePaint.setStrokeWidth(groupMarkerInnerStrokeWidth);
            groupMarkerInnerCirclePaint.setAlpha(groupMarkerActiveAlpha);
            groupMarkerInnerCirclePaint.setShadowLayer(0.5f, 0, 0, Color.GRAY);

            spokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            spokePaint.setColor(Color.WHITE);
            spokePaint.setAlpha(127);
            spokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            spokePaint.setStrokeWidth(4);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(markerTextSize);
            // The font comes from the app assets and is loaded once for each MarkerHandler.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            textPaint.setTypeface(tf);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setShadowLayer(0.5f, 0, 0, Color.GRAY);


            groupZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            groupZonePaint.setColor(Color.BLACK);
            groupZonePaint.setStyle(Paint.Style.FILL);
            groupZonePaint.setAlpha(80);

            plusButtonArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            plusButtonArcPaint.setStyle(Paint.Style.FILL);
            plusButtonArcPaint.setColor(Color.WHITE);

            plusButtonSignPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            plusButtonSignPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            plusButtonSignPaint.setColor(Color.parseColor("#3DC8FC"));
            plusButtonSignPaint.setStrokeWidth(plusButtonStrokeWidth);

        }

        /**
         * Uses the same corner flip as the wheel view, so marker centers stored in wheel
         * coordinates land on the wheel. The rim is drawn first, then the markers, then the filled
         * button disc and its cross, so the button stays above any marker pushed against it.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            px = getMeasuredWidth();
            py = getMeasuredHeight();
            canvas.translate(px, py);
            canvas.scale(-1f, -1f);
            outerArcRectF.set(-ColorWheel.wheelRadius, -ColorWheel.wheelRadius,
                    ColorWheel.wheelRadius, ColorWheel.wheelRadius);
            canvas.drawArc(outerArcRectF, startAnglePoint, arcSweepAngle, false, outerArcPaint);
            setActiveMarker(canvas);
            plusButtonArcRectF.set(0f - plusButtonArcRadius, 0f - plusButtonArcRadius,
                    0f + plusButtonArcRadius, 0f + plusButtonArcRadius);
            canvas.drawArc(plusButtonArcRectF, startAnglePoint, arcSweepAngle, true, plusButtonArcPaint);
            canvas.save();
            centerOfLine = plusButtonArcRadius / 2f - plusBtnCenterGap;
            // Rotating the two perpendicular strokes 45 degrees about their crossing point turns
            // the plus into an X; save and restore keep the rotation local.
            canvas.rotate(45f, centerOfLine, centerOfLine);
            canvas.drawLine(centerOfLine + plusButtonHalfLineLength, centerOfLine, centerOfLine - plusButtonHalfLineLength, centerOfLine, plusButtonSignPaint);
            canvas.drawLine(centerOfLine, centerOfLine + plusButtonHalfLineLength, centerOfLine, centerOfLine - plusButtonHalfLineLength, plusButtonSignPaint);
            canvas.restore();
        }

        /**
         * Runs at most one of two passes. With no overlap and no expanded group, it draws every
         * non-Mono marker and enlarges the selected one with a shadow spoke. While an overlap is
         * held or a group is expanded, it enlarges the overlapped marker (or the expanded
         * selection) and also draws that marker's zone and members. A group marker is drawn as
         * fill, inner ring and outer ring with no number; a single marker gets fill, border and
         * its zone id.
         */
        private void setActiveMarker(Canvas canvas) {
            float markerKR = markerRadius;
            float markerBR = markerBorderRadius;
            float groupR = groupMarkerRadius;
            float groupBR = groupMarkerBorderRadius;
            float groupIBR = groupMarkerInBRad;
            if (!isCollisionDetected && !expandGropuMarker) {
                int index = 0;
                for (WheelMarker wheelMarker : wheelMarkers) {
                    // Mono markers are skipped but still counted, so index stays aligned with
                    // positions in wheelMarkers.
                    if (wheelMarker.getWheelType() != WheelType.Mono) {
                        if (index == selectedMarkerIndex) {
                            drawShadowFromMarkerToArcCenter(wheelMarker, markerBorderRadiusSelected, canvas);
                            markerKR = markerRadiusSelected;
                            markerBR = markerBorderRadiusSelected;
                            groupR = groupMarkerRadiusSelected;
                            groupBR = groupMarkerBorderRadiusSelected;
                            groupIBR = groupMarkerInBRadSel;
                        } else {
                            markerKR = markerRadius;
                            markerBR = markerBorderRadius;
                            groupR = groupMarkerRadius;
                            groupBR = groupMarkerBorderRadius;
                            groupIBR = groupMarkerInBRad;
                        }
                        markerPaint.setColor(wheelMarker.getColor());
                        markerPaint.setAlpha(activeAlpha);
                        markerOuterCirclePaint.setAlpha(activeAlpha);
                        groupMarkerOuterCirclePaint.setAlpha(activeAlpha);
                        groupMarkerOuterCirclePaint.setStrokeWidth(groupMarkerStrokeWidth);
                        groupMarkerInnerCirclePaint.setAlpha(groupMarkerActiveAlpha);
                        groupMarkerInnerCirclePaint.setStrokeWidth(groupMarkerInnerStrokeWidth);
                        textPaint.setAlpha(activeAlpha);
                        textPaint.setTextSize(index == selectedMarkerIndex ? markerTextSizeSelected : markerTextSize);
                        if (wheelMarker.getGroupMarkers().size() > 0) {
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, groupR, markerPaint);
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, groupIBR, groupMarkerInnerCirclePaint);
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, groupBR, groupMarkerOuterCirclePaint);
                        } else {
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, markerKR, markerPaint);
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, markerBR,
                                    index == selectedMarkerIndex ? markerOuterCirclePaint : markerOuterCirclePaintUnSelectedAct);
                            drawTextOnCircle(canvas, wheelMarker);
                        }
                    }
                    index++;
                }
            }
            // The highlighted entry is the expanded selection when a group is open, otherwise the
            // stationary marker under the drag.
            if ((isCollisionDetected && enableMarkerGroup &&
                    !isTapUp) || expandGropuMarker) {
                int index = 0;
                for (WheelMarker wheelMarker : wheelMarkers) {
                    if (wheelMarker.getWheelType() != WheelType.Mono) {
                        if (index == (expandGropuMarker ? selectedMarkerIndex : bottomMarkerIndex)) {
                            drawShadowFromMarkerToArcCenter(wheelMarker, groupMarkerBorderRadiusSelected, canvas);
                            markerKR = markerRadiusSelected;
                            markerBR = markerBorderRadiusSelected;
                            groupR = groupMarkerRadiusSelected;
                            groupBR = groupMarkerBorderRadiusSelected;
                            groupIBR = groupMarkerInBRadSel;
                            textPaint.setTextSize(markerTextSizeSelected);
                            markerOuterCirclePaint.setStrokeWidth(markerStrokeWidth);
                        } else {
                            markerKR = markerRadius;
                            markerBR = markerBorderRadius;
                            groupR = groupMarkerRadius;
                            groupBR = groupMarkerBorderRadius;
                            groupIBR = groupMarkerInBRad;
                            textPaint.setTextSize(markerTextSize);
                            markerOuterCirclePaint.setStrokeWidth(markerStrokeWidthUnSelected);
                        }
                        markerPaint.setColor(wheelMarker.getColor());
                        markerPaint.setAlpha(activeAlpha);
                        markerOuterCirclePaint.setAlpha(activeAlpha);
                        groupMarkerOuterCirclePaint.setAlpha(activeAlpha);
                        groupMarkerOuterCirclePaint.setStrokeWidth(groupMarkerStrokeWidth);
                        groupMarkerInnerCirclePaint.setAlpha(groupMarkerActiveAlpha);
                        groupMarkerInnerCirclePaint.setStrokeWidth(groupMarkerInnerStrokeWidth);
                        textPaint.setAlpha(activeAlpha);
                        textPaint.setTextSize(index == selectedMarkerIndex ? markerTextSizeSelected : markerTextSize);
                        if (wheelMarker.getGroupMarkers().size() > 0) {
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, groupR, markerPaint);
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, groupIBR, groupMarkerInnerCirclePaint);
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, groupBR, groupMarkerOuterCirclePaint);
                            if (index == (expandGropuMarker ? selectedMarkerIndex : bottomMarkerIndex)) {
                                drawGroupZone(canvas, wheelMarker);
                                // Members reuse markerPaint, so they share the parent's fill
                                // color, and they are drawn at unselected size with the thinner
                                // border.
                                textPaint.setTextSize(markerTextSize);
                                markerOuterCirclePaint.setStrokeWidth(markerStrokeWidthUnSelected);
                                for (WheelMarker wm : wheelMarker.getGroupMarkers()) {
                                    canvas.drawCircle(wm.getCenter().x, wm.getCenter().y, markerRadius + 1f, markerPaint);
                                    canvas.drawCircle(wm.getCenter().x, wm.getCenter().y, markerBorderRadius, markerOuterCirclePaint);
                                    drawTextOnCircle(canvas, wm);
                                }
                            }
                        } else {
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, markerKR, markerPaint);
                            canvas.drawCircle(wheelMarker.getCenter().x, wheelMarker.getCenter().y, markerBR, markerOuterCirclePaint);
                            drawTextOnCircle(canvas, wheelMarker);
                        }
                    }
                    index++;
                }
            }
        }

        /**
         * The baseline is the center minus half of (ascent + descent); with ascent -30 and descent
         * 8 it sits 11 px past the center, so the digits are vertically centered. The 180-degree
         * turn about the center cancels the canvas scale(-1, -1) so the text reads upright.
         */
        private void drawTextOnCircle(Canvas canvas, WheelMarker wheelMarker) {
            String string = String.valueOf(wheelMarker.getZoneId());
            int yPos = (int) ((wheelMarker.getCenter().y) - ((textPaint.descent() + textPaint.ascent()) / 2));
            canvas.save();
            canvas.rotate(180f, wheelMarker.getCenter().x, wheelMarker.getCenter().y);
            canvas.drawText(string, wheelMarker.getCenter().x, yPos, this.textPaint);
            canvas.restore();
        }

        /**
         * Draws the translucent rounded backdrop behind a fanned-out group, using the same edge
         * test as setMarkerAndSubmarkersLocation. A parent near x = 0 has its members laid along
         * x, so the box stretches along x to the last member; otherwise it stretches along y. It
         * reads the last member, so the group must not be empty.
         */
        private void drawGroupZone(Canvas canvas, WheelMarker wheelMarker) {
            float left, top, right, bottom;
            PointF location = wheelMarker.getCenter();
            WheelMarker lastGroupMarker = wheelMarker.getGroupMarkers().get(wheelMarker.getGroupMarkers().size() - 1);
            if (wheelMarker.getCenter().x - (groupMarkerPaddingH * 2) - groupMarkerStrokeWidth <= 0) {
                right = lastGroupMarker.getCenter().x + groupMarkerPaddingV * 2 + markerBorderRadius;
                bottom = location.y + markerBorderRadius + groupMarkerPaddingH;
                left = location.x - groupMarkerBorderRadiusSelected - groupMarkerPaddingV;
                top = location.y - markerBorderRadius - groupMarkerPaddingH;
            } else {
                right = location.x + groupMarkerBorderRadiusSelected + groupMarkerPaddingH;
                bottom = lastGroupMarker.getCenter().y + groupMarkerPaddingV * 2 + markerBorderRadius;
                left = location.x - groupMarkerBorderRadiusSelected - groupMarkerPaddingH;
                top = location.y - groupMarkerBorderRadiusSelected - groupMarkerPaddingV;
            }
            ovalRectF.set(left, top, right, bottom);
            canvas.drawRoundRect(ovalRectF, groupMarkerZoneRadius, groupMarkerZoneRadius, groupZonePaint);
        }

        /**
         * Fills a triangle from the wheel corner to the two tangent points of the marker's circle,
         * a spoke that widens toward the marker. With distance d to the center and radius r, each
         * tangent is sqrt(d*d - r*r) long and lies asin(r/d) either side of the center direction.
         * Example: center (300, 400) with r 30 gives d 500, tangents about 499.1 long and a
         * half-angle of about 0.060 rad. The center must be farther than r from the corner, or
         * sqrt and asin yield NaN.
         */
        private void drawShadowFromMarkerToArcCenter(WheelMarker wheelMarker, float circleRadius, Canvas canvas) {
            PointF markerCenter = new PointF(wheelMarker.getCenter().x, wheelMarker.getCenter().y);

            double sideA = Math.sqrt(markerCenter.x * markerCenter.x + markerCenter.y * markerCenter.y);
            double sideC = Math.sqrt(sideA * sideA - circleRadius * circleRadius);

            double radA = Math.atan2(markerCenter.y, markerCenter.x);
            // The conversion to degrees and back returns radA unchanged; only angle1InRads is used
            // below.
            double angle1InRads2 = 180 * radA / Math.PI;
            double angle1InRads = Math.toRadians(angle1InRads2);


            double angleA = Math.asin(circleRadius / sideA);     // Half-angle of the circle as seen from the wheel center


            double aX = (float) (sideC * Math.cos(angle1InRads - angleA));
            double aY = (float) (sideC * Math.sin(angle1InRads - angleA));
            PointF tangentA = new PointF((float) aX, (float) aY);

            double bX = (float) (sideC * Math.cos(angle1InRads + angleA));
            double bY = (float) (sideC * Math.sin(angle1InRads + angleA));
            PointF tangentB = new PointF((float) bX, (float) bY);

            Path path2 = new Path();
            path2.moveTo(tangentA.x, tangentA.y);
            path2.lineTo(tangentB.x, tangentB.y);

            float y1 = 0;
            float x1 = 0;
            path2.lineTo(x1, y1);
            canvas.drawPath(path2, spokePaint);
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = Math.abs(px - event.getX());
            touchY = Math.abs(py - event.getY());
            if (gestureDetector.onTouchEvent(event))
                return true;
            // On lift, color output stops. If the finger is on a marker, the code either completes
            // the merge with the overlapped marker or undoes a temporary wrap, then clears
            // grouping and drag state and queues the database rewrite. After a drag, isInMarker
            // answers true at once unless a group is expanded, so a drag that ends anywhere still
            // finalizes.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                musicSingleColorPicker.stopWriteColor();
                isTapUp = true;
                isSubMarkerSelected = false;
                if (isInMarker(touchX, touchY)) {
                    if (isCollisionDetected) {
                        collisionDetectedAndTapUp();
                    } else {
                        collisionNotDetected();
                    }
                    enableMarkerGroup = false;
                    markerHandler.invalidate();
                }
                stopGroupTimer();
                isMarkerDragStarted = false;
                focusedMarkerToDrag = -1;
                // This names the updateMarkers Runnable field below, not the outer updateMarkers()
                // method; posting defers the rewrite until after this event returns.
                handler.post(updateMarkers);
            }
            // Always returns true, so the view keeps receiving the rest of the gesture whatever
            // the listener methods return.
            return true;
        }

        /**
         * Rewrites storage wholesale: it deletes every stored marker, inserts the current list in
         * its present order, and reloads, so afterwards wheelMarkers holds objects read back from
         * the database, not the edited ones.
         */
        Runnable updateMarkers = new Runnable() {
            @Override
            public void run() {
                db.deleteAllWheelMarkers();
                for (WheelMarker wheelMarker : wheelMarkers){
                    db.addWheelMarker(wheelMarker);
                }
                wheelMarkers = db.getWheelMarkers();
            }
        };

        class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * A down inside the corner button, or away from both the wheel and the markers, closes
             * the picker through finish. Any other down moves the selected marker to the end of
             * the list, makes it the drag target and snaps it to the finger, so a tap on empty
             * wheel also moves the current marker there. isInMarker may change the selection
             * first.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                isTapUp = false;
                if (closeButtonPressed(touchX, touchY)) {
                    musicSingleColorPicker.finish();
                    return false;
                }
                if (!isInWheel(touchX, touchY) && !isInMarker(touchX, touchY)) {
                    musicSingleColorPicker.finish();
                    return false;
                } else {
                    if (isInMarker(touchX, touchY) || isInWheel(touchX, touchY)) {
                        // A merge or an unwrap can shrink the list, so the index is clamped before
                        // use.
                        if (selectedMarkerIndex >= wheelMarkers.size()) {
                            selectedMarkerIndex = wheelMarkers.size() - 1;
                        }
                        if (selectedMarkerIndex == -1 || wheelMarkers.size() == 0) {
                            return false;
                        }
                        WheelMarker wm = wheelMarkers.get(selectedMarkerIndex);
                        wm.setRadius(markerRadiusSelected);
                        wm.setTextSize(markerTextSizeSelected);
                        wheelMarkers.remove(selectedMarkerIndex);
                        wheelMarkers.add(wm);
                        focusedMarkerToDrag = selectedMarkerIndex = wheelMarkers.size() - 1;
                        moveMarkerAndItsSubMarker();
                        markerHandler.invalidate();
                    }
                    // An accepted down always folds an open group; a long press opens it again.
                    if (isMarkerGroupOpen()) {
                        closeMarkerGroup();
                    }
                    return true;
                }
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (isInMarker(touchX, touchY)) {
                    if (wheelMarkers.get(selectedMarkerIndex).getGroupMarkers().size() > 0) {
                        expandGropuMarker = true;
                        setMarkerAndSubmarkersLocation(selectedMarkerIndex);
                        markerHandler.invalidate();
                    }
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isTapUp = false;
                if (selectedMarkerIndex != -1) {
                    moveMarkerAndItsSubMarker();
                }
                if (isInMarker(touchX, touchY)) {
                    if (isInWheel(touchX, touchY)) {
                        if (!isInPlusButtonWheel(touchX, touchY)) {
                            if (selectedMarkerIndex == -1) {
                                return false;
                            }
                            WheelMarker wm = wheelMarkers.get(selectedMarkerIndex);
                            if (!isCollisionDetected) {
                                checkForEnableMarkerGroup();
                            } else {
                                if (!checkForMarkerCollision(
                                        wm.getCenter(), wm.getRadius(),
                                        wheelMarkers.get(bottomMarkerIndex).getCenter(),
                                        wheelMarkers.get(bottomMarkerIndex).getRadius())) {
                                    collisionNotDetected();
                                    enableMarkerGroup = false;
                                    isCollisionDetected = false;
                                    // bottomMarkerIndex is read only while isCollisionDetected is
                                    // true, and that flag is cleared just above.
                                    bottomMarkerIndex = 0;
                                    stopGroupTimer();
                                    System.out.println("Collision not detected");
                                }
                            }
                            markerHandler.invalidate();
                        }
                    }
                }
                // Returning false does not end the gesture, because onTouchEvent still returns
                // true for this event.
                return false;
            }
        }

        private boolean isMarkerGroupOpen() {
            return expandGropuMarker;
        }

        private void closeMarkerGroup() {
            expandGropuMarker = false;
            markerHandler.invalidate();
        }

        /**
         * Forward color mapping, the same as in setMarkerLocation. The touch angle, 0 to 90
         * degrees since both coordinates are non-negative, becomes a fraction of a hue turn offset
         * by yellow; the distance past the button radius over the ring width becomes saturation;
         * value is always 1. Example: 90 degrees gives (1 + 0.167) % 1 = 0.167, hue 60, the same
         * as 0 degrees, so both edges of the quarter are yellow.
         */
        private int getMarkerColor(int position, float posX, float posY) {
            double rightX = Math.atan2(posY, posX) * (180.0f / Math.PI); //angle in p1-p2
            float baseWheelHue2 = ((float) rightX / 90f);
            float[] baseHSV = new float[3];
            Color.colorToHSV(Color.YELLOW, baseHSV);
            float baseWheelHue3 = baseHSV[0];
            baseWheelHue2 = (baseWheelHue2 + baseWheelHue3 / 360f) % 1f;
            baseWheelHue2 = baseWheelHue2 * 360;
            float distance = (float) Math.sqrt(posX * posX + posY * posY);
            //distance shifted to be in range of [plusButtonArcRadius to wheelRadius]
            distance = distance - plusButtonArcRadius;
            float norm_distance = distance / (ColorWheel.wheelRadius - plusButtonArcRadius);
            norm_distance = (float) Math.min(1.0, norm_distance);
            norm_distance = (float) Math.max(0.0, norm_distance);
            int color = Color.HSVToColor(255, new float[]{baseWheelHue2, norm_distance, 1f});
            return color;
        }

        /**
         * Recolors the selected marker and its group from the raw touch, sends the
         * brightness-scaled color to the picker, then positions the marker. Inside the button ring
         * it is pushed out along the same angle to button radius plus selected radius; elsewhere
         * on the wheel it sits under the finger; beyond the rim it slides along the rim. Example:
         * with button radius 100 and selected radius 20, a touch at (30, 40) places it at (72,
         * 96).
         */
        private void moveMarkerAndItsSubMarker() {
            if (focusedMarkerToDrag == -1 || wheelMarkers.size() == 0) {
                return;
            }
            wheelMarkers.get(selectedMarkerIndex).setTextSize(markerTextSizeSelected);
            wheelMarkers.get(selectedMarkerIndex).setRadius(markerRadiusSelected);
            double rightX = Math.atan2(touchY, touchX) * (180.0f / Math.PI);//angle in touch point
            int color = getMarkerColor(0, touchX, touchY);
            // The stored color stays at full value; only the color sent out is scaled by the
            // marker's brightness.
            int twColor = XKGColors.getColorWithBrightness(wheelMarkers.get(selectedMarkerIndex).getBrightness(), color);
            wheelMarkers.get(selectedMarkerIndex).setColor(color);
            if (wheelMarkers.get(selectedMarkerIndex).getGroupMarkers().size() > 0) {
                for (WheelMarker wheelMarker : wheelMarkers.get(selectedMarkerIndex).getGroupMarkers()) {
                    wheelMarker.setColor(color);
                }
            }
            musicSingleColorPicker.writeColors(twColor, wheelMarkers.get(selectedMarkerIndex));
            if (isInWheel(touchX, touchY)) {
                if (isInPlusButtonWheel(touchX, touchY)) {
                    PointF pointFromAngle = getPointFromAngle(rightX, plusButtonArcRadius + markerRadiusSelected);
                    wheelMarkers.get(selectedMarkerIndex).setCenter(pointFromAngle);
                } else {
                    wheelMarkers.get(selectedMarkerIndex).setCenter(new PointF(touchX, touchY));
                }
            } else {
                if (!isTapUp) {
                    if (focusedMarkerToDrag != -1 && !isInWheel(touchX, touchY)) {
                        moveMarkerOnCircumference(rightX);
                    }
                }
            }
            // Members are laid out again from the new center on every move, so an open group
            // follows its parent.
            setMarkerAndSubmarkersLocation(selectedMarkerIndex);
            markerHandler.invalidate();
        }

        /**
         * Pins the selected marker to the rim at the given angle; for example, 0 degrees puts it
         * at (wheelRadius, 0).
         */
        private void moveMarkerOnCircumference(double angle) {
            final float[] endPoint = new float[2];
            PointF pointFromAngle = getPointFromAngle(angle, ColorWheel.wheelRadius);
            endPoint[0] = pointFromAngle.x * 1;
            endPoint[1] = pointFromAngle.y;
            wheelMarkers.get(selectedMarkerIndex).setCenter(new PointF(endPoint[0], endPoint[1]));
        }

        /**
         * Same conversion as the outer class's method: degrees in, a point relative to the corner
         * out.
         */
        private PointF getPointFromAngle(double angle, float radius) {
            float x = (float) (0 + radius * Math.cos(Math.toRadians(angle)));
            float y = (float) (0 + radius * Math.sin(Math.toRadians(angle)));
            return new PointF(x, y);
        }

        /**
         * Undoes enableMarkerGroupForSingleMarker when the overlap ends without a merge. The first
         * member found with isGroupMarker false returns to its wrapper's center and replaces the
         * wrapper in the list. It does nothing unless enableSingleMarkerGroup is set, and it stops
         * after the first match.
         */
        private void collisionNotDetected() {
            if (enableSingleMarkerGroup) {
                int pos = 0;
                for (WheelMarker wheelMarker : wheelMarkers) {
                    for (WheelMarker wm : wheelMarker.getGroupMarkers()) {
                        if (!wm.getIsGroupMarker()) {
                            wm.setCenter(wheelMarker.getCenter());
                            wm.setIsGroupMarker(false);
                            wheelMarkers.set(pos, wm);
                            enableSingleMarkerGroup = false;
                            return;
                        }
                    }
                    pos++;
                }
            }
        }

        /**
         * Lays the members out in a straight line from the parent: along x when the parent is
         * within 2 * horizontal padding + stroke width of x = 0, otherwise along y. The first
         * member sits 2 * selected group border radius + vertical padding from the parent; each
         * later one sits a marker diameter plus stroke plus vertical padding past the previous
         * one. Example: with 30, 10, 20 and 4, members land 70 and then 124 away. Position -1 is
         * ignored.
         */
        private void setMarkerAndSubmarkersLocation(int position) {
            if (position == -1) {
                return;
            }
            float left = 0, top = 0;
            // Small x means near the view's right edge; groups there extend leftward on screen,
            // all others upward.
            if (wheelMarkers.get(position).getCenter().x - (groupMarkerPaddingH * 2) - groupMarkerStrokeWidth <= 0) {
                left = wheelMarkers.get(position).getCenter().y;
                double dist = markerBorderRadius * 2 + markerStrokeWidthUnSelected;
                for (int i = 0; i < wheelMarkers.get(position).getGroupMarkers().size(); i++) {
                    if (i == 0) {
                        top = wheelMarkers.get(position).getCenter().x + (groupMarkerBorderRadiusSelected * (i + 1) * 2) + (groupMarkerPaddingV * (i + 1));
                    } else {
                        top = (float) (wheelMarkers.get(position).getGroupMarkers().get(i - 1).getCenter().x + dist + groupMarkerPaddingV);
                    }
                    PointF center = new PointF(top, left);
                    wheelMarkers.get(position).getGroupMarkers().get(i).setCenter(center);
                }
            } else {
                top = wheelMarkers.get(position).getCenter().x;
                double mbr = markerBorderRadius * 2 + markerStrokeWidthUnSelected;
                for (int i = 0; i < wheelMarkers.get(position).getGroupMarkers().size(); i++) {
                    if (i == 0) {
                        left = wheelMarkers.get(position).getCenter().y + (groupMarkerBorderRadiusSelected * (i + 1) * 2) + (groupMarkerPaddingV * (i + 1));
                    } else {
                        left = (float) (wheelMarkers.get(position).getGroupMarkers().get(i - 1).getCenter().y + mbr + groupMarkerPaddingV);
                    }
                    PointF center = new PointF(top, left);
                    wheelMarkers.get(position).getGroupMarkers().get(i).setCenter(center);
                }
            }
        }

        /**
         * Completes a merge on lift. The dragged marker is copied into a member that adopts the
         * stationary marker's color, base brightness, animation, speed and brightness. A copy of
         * the stationary entry takes the dragged marker's wheel type and brightness 1, receives
         * the member at the front of its group, and takes the dragged marker's slot, while the
         * stationary entry is removed.
         */
        private void collisionDetectedAndTapUp() {
            WheelMarker wheelMarker2 = new WheelMarker(wheelMarkers.get(selectedMarkerIndex));
            wheelMarker2.setIsGroupMarker(true);
            wheelMarker2.setRadius(markerRadiusSelected);
            wheelMarker2.setTextSize(markerTextSizeSelected);

            WheelMarker markerInPrev = new WheelMarker(wheelMarkers.get(bottomMarkerIndex));

            markerInPrev.setWheelType(wheelMarker2.getWheelType());
            markerInPrev.setBrightness(1);
            wheelMarker2.setColor(markerInPrev.getColor());
            wheelMarker2.setBaseColorBrightness(markerInPrev.getBaseColorBrightness());
            wheelMarker2.setAnimationType(markerInPrev.getAnimationType());
            wheelMarker2.setSpeed(markerInPrev.getSpeed());
            wheelMarker2.setBrightness(markerInPrev.getBrightness());

            markerInPrev.getGroupMarkers().add(0, wheelMarker2);
            wheelMarkers.set(selectedMarkerIndex, markerInPrev);
            wheelMarkers.remove(bottomMarkerIndex);
            // Removing bottomMarkerIndex shifts later entries down by one when it came before the
            // selection, hence the indexOf lookup instead of reusing the old index.
            focusedMarkerToDrag = selectedMarkerIndex = wheelMarkers.indexOf(markerInPrev);
            // If the stationary marker was wrapped for this overlap, every member still flagged
            // false is now marked as grouped, so a later collisionNotDetected will not unwrap it.
            if (enableSingleMarkerGroup) {
                for (WheelMarker wm3 : wheelMarkers) {
                    for (WheelMarker wm4 : wm3.getGroupMarkers()) {
                        if (!wm4.getIsGroupMarker()) {
                            wm4.setIsGroupMarker(true);
                        }
                    }
                }
            }

            setMarkerAndSubmarkersLocation(selectedMarkerIndex);

            isCollisionDetected = false;
            enableSingleMarkerGroup = false;
        }

        /**
         * Turns the single marker under the drag into a provisional group so the grouped pass can
         * preview the merge. A new parent copies its center, colors, type, device address,
         * animation, speed and brightness and takes its list slot. The original becomes the first
         * member, flagged not yet grouped, and shifts one step along x or y by the layout's edge
         * test; with border radius 20, padding 10 and selected group border radius 30, that step
         * is 40 + 20 + 10 = 70.
         */
        private void enableMarkerGroupForSingleMarker() {
            WheelMarker wm = wheelMarkers.get(bottomMarkerIndex);
            WheelMarker wm1 = new WheelMarker();

            wm.setIsGroupMarker(false);
            wm.setRadius(markerRadiusSelected);
            wm.setTextSize(markerTextSizeSelected);
            wm1.setCenter(wm.getCenter());
            wm1.setRadius(markerRadiusSelected);
            wm1.setMarkerBaseColor(wm.getMarkerBaseColor());
            wm1.setColor(wm.getColor());
            wm1.setBaseColorBrightness(wm.getBaseColorBrightness());
            wm1.setWheelType(wm.getWheelType());
            wm1.setDeviceAddress(wm.getDeviceAddress());
            wm1.setAnimationType(wm.getAnimationType());
            wm1.setSpeed(wm.getSpeed());
            wm1.setBrightness(wm.getBrightness());
            float verticalSpace = markerBorderRadius * 2 + groupMarkerPaddingV * 2 + (groupMarkerBorderRadiusSelected - markerBorderRadius);
            if ((wm.getCenter().x - (groupMarkerPaddingH * 2) - groupMarkerStrokeWidth) <= 0) {
                PointF center = new PointF(wm.getCenter().x + verticalSpace, wm.getCenter().y);
                wm.setCenter(center);
            } else {
                PointF center = new PointF(wm.getCenter().x, wm.getCenter().y + verticalSpace);
                wm.setCenter(center);
            }
            wm1.getGroupMarkers().add(wm);
            wheelMarkers.set(bottomMarkerIndex, wm1);
            enableSingleMarkerGroup = true;
            enableMarkerGroup = true;
            isCollisionDetected = true;
        }

        /**
         * The overlapped marker is already a group, so nothing is wrapped; enableSingleMarkerGroup
         * stays false, so collisionNotDetected leaves the list alone.
         */
        private void enableMarkerGroupForGroupMarker() {
            enableMarkerGroup = true;
            isCollisionDetected = true;
            enableSingleMarkerGroup = false;
            markerHandler.invalidate();
        }

        private void startGroupTimer() {
            // Each call stores a new Timer in the field, so stopGroupTimer cancels only the most
            // recent one.
            enableGroupTimer = new Timer();
            // The callback runs on the Timer's own thread after 1500 ms and posts to the UI
            // thread, which sets the flag unless the finger has lifted. Nothing is redrawn from here.
            enableGroupTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isTapUp) {
                                enableMarkerGroup = true;
                            }
                        }
                    });
                }
            }, 1500);
        }

        /**
         * Cancelling drops a callback that has not fired yet. On lift, isTapUp is set before this
         * runs, so a callback already posted to the handler does nothing. If no timer was ever
         * started, enableMarkerGroup is left unchanged.
         */
        private void stopGroupTimer() {
            if (null != enableGroupTimer) {
                enableGroupTimer.cancel();
                enableMarkerGroup = false;
            }
        }

        /**
         * Only a single dragged marker can start a merge; one that already has members returns at
         * once. The first other marker of the same wheel type whose circle overlaps becomes
         * bottomMarkerIndex and is wrapped or flagged, and then the hold timer starts.
         */
        private void checkForEnableMarkerGroup() {
            WheelMarker wm = wheelMarkers.get(selectedMarkerIndex);
            if (wm.getGroupMarkers().size() > 0) {
                return;
            }

            for (int i = 0; i < wheelMarkers.size(); i++) {
                if (i == selectedMarkerIndex) {
                    continue;
                }
                WheelMarker wmTemp = wheelMarkers.get(i);
                if (wmTemp.getWheelType() == wm.getWheelType()) {
                    if (checkForMarkerCollision(wm.getCenter(), wm.getRadius(), wmTemp.getCenter(), wmTemp.getRadius())) {
                        bottomMarkerIndex = i;
                        isCollisionDetected = true;
                        if (wheelMarkers.get(bottomMarkerIndex).getGroupMarkers().size() > 0) {
                            enableMarkerGroupForGroupMarker();
                        } else {
                            enableMarkerGroupForSingleMarker();
                        }
                        startGroupTimer();
                        System.out.println("Colllision detected");
                        break;
                    }
                }
            }
        }

        /**
         * Strict circle overlap: centers 30 apart with radii 20 and 20 collide because 30 < 40,
         * but centers exactly 40 apart do not.
         */
        private boolean checkForMarkerCollision(PointF location1, float radius1, PointF location2, float radius2) {
            double distance
                    = Math.sqrt((location1.x - location2.x)
                    * (location1.x - location2.x)
                    + (location1.y - location2.y)
                    * (location1.y - location2.y));
            return distance < radius1 + radius2;
        }

        /**
         * A hit test with side effects: it can change the selection, start a drag and, with a
         * group expanded, detach members. Markers are searched from the end of the list, so the
         * one drawn last, on top, wins. An empty list returns false.
         */
        private boolean isInMarker(float x, float y) {
            if (wheelMarkers.size() == 0) {
                return false;
            }
            if (isMarkerDragStarted && !expandGropuMarker) {
                return true;
            }
            for (int i = wheelMarkers.size() - 1; i >= 0; i--) {
                WheelMarker wheelMarker = wheelMarkers.get(i);
                if (checkMarkerZone(wheelMarker, x, y)) {
                    selectedMarkerIndex = i;
                    focusedMarkerToDrag = i;
                    isMarkerDragStarted = true;
                    return true;
                }
                // With a group expanded, hitting a member removes it from the group and appends it
                // as the selected standalone marker. If only one member is left, the group
                // dissolves: that member moves to the parent's center and is appended, and the
                // parent entry is removed. Returning at once keeps the loop from continuing over
                // the group it just changed.
                if (expandGropuMarker) {
                    int j = 0;
                    for (WheelMarker wm : wheelMarker.getGroupMarkers()) {
                        if (checkMarkerZone(wm, x, y)) {
                            wheelMarkers.get(i).getGroupMarkers().remove(j);
                            if (wheelMarkers.get(i).getGroupMarkers().size() == 1) {
                                WheelMarker wm1 = wheelMarkers.get(i).getGroupMarkers().get(0);
                                wm1.setCenter(wheelMarkers.get(i).getCenter());
                                wm1.setParentId(0);
                                wheelMarkers.add(wm1);
                                wheelMarkers.remove(i);
                            }
                            wm.setParentId(0);
                            wheelMarkers.add(wm);
                            focusedMarkerToDrag = selectedMarkerIndex = wheelMarkers.size() - 1;
                            isSubMarkerSelected = true;
                            return true;
                        }
                        j++;
                    }
                }
            }
            return false;
        }

        /**
         * The hit box is a square of half-width getRadius around the center, not a circle: with
         * radius 20, an offset of (15, 18) hits and (21, 0) misses.
         */
        private boolean checkMarkerZone(WheelMarker wheelMarker, float x, float y) {
            float distX = Math.abs(x - wheelMarker.getCenter().x);
            float distY = Math.abs(y - wheelMarker.getCenter().y);
            if (distX > wheelMarker.getRadius()) {
                return false;
            }
            if (distY > wheelMarker.getRadius()) {
                return false;
            }
            return true;
        }

        /**
         * A hit on the corner button means within plusButtonArcRadius of the corner origin; onDown
         * treats it as a request to close.
         */
        private boolean closeButtonPressed(float x, float y) {
            float distX = x - 0;
            float distY = y - 0;
            double distance = Math.sqrt((distX * distX) + (distY * distY));
            return (distance <= plusButtonArcRadius);
        }

        /**
         * Inside or on the rim of the quarter wheel; touch coordinates are never negative, so only
         * the radius needs checking.
         */
        private boolean isInWheel(float x, float y) {
            float distX = x - 0;
            float distY = y - 0;
            return Math.sqrt((distX * distX) + (distY * distY)) <= ColorWheel.wheelRadius;
        }

        /**
         * The ring where a selected-size marker center would overlap the button;
         * moveMarkerAndItsSubMarker pushes markers out of it, and onScroll skips overlap checks
         * inside it.
         */
        private boolean isInPlusButtonWheel(float x, float y) {
            float distX = x - 0f;
            float distY = y - 0f;
            return Math.sqrt((distX * distX) + (distY * distY)) <=
                    plusButtonArcRadius + markerRadiusSelected;
        }

    }

    //END-HANDLER

    public class ColorWheelView extends View {
        Paint piePaint;
        Paint sectorArcPaint;
        Paint radialGradientPaint;
        RectF wheelRadRectF = new RectF();

        public ColorWheelView(Context context) {
            super(context);
            init();
        }

        /**
         * Builds this view's paints once; markerLineSpoke is an outer-class field that is filled
         * in here.
         */
        private void init() {
            piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            piePaint.setColor(Color.WHITE);
            piePaint.setStyle(Paint.Style.FILL);

            sectorArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sectorArcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            sectorArcPaint.setStrokeWidth(sectorArcBorderWidth);

            markerLineSpoke = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerLineSpoke.setStyle(Paint.Style.FILL_AND_STROKE);
            markerLineSpoke.setStrokeWidth(20);
            markerLineSpoke.setColor(Color.WHITE);
            markerLineSpoke.setAlpha(60);

            radialGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            radialGradientPaint.setStyle(Paint.Style.FILL);
            setLayerType(View.LAYER_TYPE_HARDWARE, sectorArcPaint);
        }

        /**
         * Dims the whole view with translucent black and flips to the corner frame. It then sets
         * the shared ColorWheel.wheelRadius to 0.853 of the width before setMarkers, which places
         * Kelvin markers by that radius; a 1080 px wide view gives a radius of about 921 px.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.argb(180, 0, 0, 0));
            px = getMeasuredWidth();
            py = getMeasuredHeight();
            canvas.translate(px, py);
            canvas.scale(-1f, -1f);
            ColorWheel.wheelRadius = px * 0.853f;
            setMarkers();
            wheelRadRectF.set(0f - ColorWheel.wheelRadius, 0f - ColorWheel.wheelRadius,
                    0f + ColorWheel.wheelRadius, 0f + ColorWheel.wheelRadius);
            numberOfSectors = WheelType.getTotalNumberOfSectors(WheelType.Color);
            drawColorWheel(canvas, wheelRadRectF);
        }

        /**
         * Paints a white quarter disc, then numberOfSectors equal fully saturated wedges across 90
         * degrees, each stepping hue by 1/n of a turn from yellow; with 15 sectors each wedge is 6
         * degrees, and wedge 3 has hue (0.2 + 0.167) * 360 = 132. Ten white quarter discs then go
         * on top, each smaller and more opaque, so color fades toward the corner as saturation
         * does in getMarkerColor.
         */
        private void drawColorWheel(Canvas canvas, RectF wheelRect) {
            canvas.drawArc(wheelRect, startAnglePoint, arcSweepAngle, true, piePaint);
            float sectorAngle = startAnglePoint;

            float[] baseHSV = new float[3];
            Color.colorToHSV(Color.YELLOW, baseHSV);
            float baseWheelHue = baseHSV[0];
            canvas.save();
            for (int i = 0; i < numberOfSectors; i++) {
                float hue = (float) i / numberOfSectors;
                hue = (hue + baseWheelHue / 360f) % 1f;
                hue = hue * 360;
                int sectorColor = Color.HSVToColor(255, new float[]{hue, 1f, 1f});
                sectorArcPaint.setColor(sectorColor);
                canvas.drawArc(wheelRect, sectorAngle, arcSweepAngle / numberOfSectors, true, sectorArcPaint);
                sectorAngle += arcSweepAngle / numberOfSectors;
            }
            // canvas.scale compounds, so the discs shrink to 0.90, 0.80 and 0.70 and finally about
            // 0.21 of the radius, while alpha rises from 51 to 96; restore undoes the accumulated
            // scale.
            for (int i = 0; i < 10; i++) {
                piePaint.setColor(Color.argb((int) ((0.2 + i * .02) * 255), 255, 255, 255));
                float scalex = (float) (0.90 - i * .01);
                float scaley = scalex;
                canvas.scale(scalex, scaley);
                canvas.drawArc(wheelRect, startAnglePoint, arcSweepAngle, true, piePaint);
            }
            canvas.restore();
        }

    }
}
