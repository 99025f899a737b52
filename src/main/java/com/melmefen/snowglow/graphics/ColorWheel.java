/*
 * Shows a quarter-disc colour picker in the bottom-right corner of the view, with three wheel
 * modes: hue and saturation, Kelvin white, and mono brightness. It also shows draggable zone
 * markers, which can be merged into groups, and an arc slider for brightness or animation speed.
 * Three child views share the drawing: ColorWheelView paints the wheel, Slider paints the arc, and
 * MarkerHandler paints the markers and plus button and takes every touch, passing it through a
 * GestureDetector. All of them work on one shared state: the wheelMarkers list (loaded from and
 * rewritten to MelmeFenDBAdapter), selectedMarkerIndex, and the last touch point converted into a
 * frame whose origin is the bottom-right corner. They also share the static geometry, and
 * wheelRadius is only set once the wheel has been drawn. Colours and animations go out through
 * Palette.writeColors and setAnimation, either directly or from Timer tasks, and controller zones
 * are switched through AppGlobal.melmefenControllers.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AddDefaultFavoriteColors;
import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.helper.MarkerColorMap;
import com.melmefen.snowglow.tabs.Palette;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGColors.MonoWheelColor;
import com.melmefen.snowglow.util.XKGColors.WheelType;
import com.melmefen.snowglow.util.XKGPreference;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The static geometry fields are written while drawing and read by the touch handling, so hit
 * tests see a zero wheel radius until the first draw. The instance dimension fields must be loaded
 * before the child views are built, because their paints copy those values when they are created.
 */
public class ColorWheel extends BaseViewGroup {

    private final String TAG = ColorWheel.class.getSimpleName();
    /**
     * These are static, so every instance shares the current mode. updateWheelMarkers,
     * changeSliderType and collisionDetectedAndTapUp keep sliderType in step with animationType:
     * Solid pairs with Brightness, and Breath or Strobe pairs with Speed.
     */
    public static SliderType sliderType = SliderType.Brightness;
    public static AnimationType animationType = AnimationType.Solid;
    public enum SliderType {Speed, Brightness}

    public enum AnimationType {Solid, Breath, Strobe}

    /**
     * wheelRadius is recomputed on each wheel draw as 0.853 of the view width, for example 853 px
     * for a 1000 px wide view. The other values are pixel sizes loaded once in
     * setColorWheelValues. Because they are static, the last instance to draw or load sets them
     * for every instance.
     */
    public static float wheelRadius;
    public static float plusButtonArcRadius;
    public static float plusBtnCenterGap;
    public static float plusButtonStrokeWidth;
    public static float plusButtonHalfLineLength;
    public static float sliderStokeWidth;
    public static float sliderRadPlus;
    /**
     * The span kelvinMax − kelvinMin, 6000, is what drawKelvinWheel spreads across its sectors,
     * running from kelvinMax at 0° downwards.
     */
    public static final int kelvinMin = 2000;
    public static final int kelvinMax = 8000;

    /**
     * The gesture detector is created before init because the marker layer's touch handler uses
     * it. init in turn loads the dimensions before creating the children, since their paints read
     * them.
     */
    public ColorWheel(Context context, AttributeSet attrs) {
        super(context,attrs);
        gestureDetector = new GestureDetector(context, new MyGestureListener());
        mContext = context;
        init(context);
    }

    Context mContext;
    Palette palette;
    /**
     * The palette is used by drawing and touch paths (writeColors, displayCamera,
     * setMarkersOnPaletteLoad, getActivity), so it has to be set before the first draw or touch
     * reaches this view.
     */
    public void setPaletteInstance(Palette ref){
        palette = ref;
    }

    /**
     * This is the drag and grouping state shared by the gesture listener and the marker layer.
     * isCollisionDetected means the dragged marker overlaps another marker of its wheel type.
     * enableMarkerGroup turns on the group drawing. enableSingleMarkerGroup marks a provisional
     * group built around a single target. expandGropuMarker shows an open group's members. isTapUp
     * is set on finger up and cleared on down and scroll.
     */
    boolean isCollisionDetected = false, isTapUp = false, expandGropuMarker = false, enableMarkerGroup = false, enableSingleMarkerGroup = false, isMarkerDragStarted = false;
    /**
     * This is the index into wheelMarkers of the marker that the slider and drags act on, with -1
     * meaning none. Touch handling moves the selected marker to the end of the list, so it is
     * usually the last index.
     */
    public int selectedMarkerIndex = -1;
    /**
     * bottomMarkerIndex is the marker the dragged one currently overlaps. focusedMarkerToDrag is
     * -1 when no drag is active, and moveMarkerAndItsSubMarker checks it before moving anything.
     */
    int bottomMarkerIndex = -1, focusedMarkerToDrag = -1;
    /**
     * Holds the sector count of the wheel type drawn last. Each wheel draw resets it from
     * WheelType.getTotalNumberOfSectors, and getMonoSectorForColorFromAngle reads it.
     */
    int numberOfSectors = 15;
    /**
     * The wheel is a quarter disc swept from 0° to 90° in the flipped frame. centerOfLine is the
     * coordinate, on both axes, where the plus sign's two strokes cross.
     */
    float startAnglePoint = 0, arcSweepAngle = 90, centerOfLine;
    WheelType wheelType = WheelType.Color;
    MonoWheelColor selectedColor;

    /**
     * Markers whose wheel type differs from the selected marker's are drawn at inActiveAlpha, out
     * of 255. The group alphas apply to a group's inner ring.
     */
    int activeAlpha = 255, inActiveAlpha = 65;
    int groupMarkerActiveAlpha = 220, groupMarkerInActiveAlpha = 80;

    ColorWheelView colorWheelView;
    MarkerHandler markerHandler;

    Slider slider;
    Paint markerLineSpoke;

    /**
     * Returns null when the list is empty or nothing is selected. An index past the end of the
     * list is not checked here.
     */
    public WheelMarker getSelectedZone() {
        if(wheelMarkers.size()>0 && selectedMarkerIndex != -1){
            return wheelMarkers.get(selectedMarkerIndex);
        }else
            return null;
    }

    /**
     * Reloads the markers from the database and selects the last one. Its wheel type, base colour
     * and animation then become the view's current ones. With no markers stored it only redraws.
     */
    public void updateWheelMarkers(){
        wheelMarkers = db.getWheelMarkers();
        Log.d("wheelMarkers","" + wheelMarkers.size());
        if(wheelMarkers.size() == 0){
            colorWheelView.postInvalidate();
            return;
        }
        selectedMarkerIndex = wheelMarkers.size() - 1;
        wheelType = wheelMarkers.get(selectedMarkerIndex).getWheelType();
        selectedColor = wheelMarkers.get(selectedMarkerIndex).getMarkerBaseColor();
        animationType = wheelMarkers.get(selectedMarkerIndex).getAnimationType();
        // Solid drives the brightness slider; Breath and Strobe drive the speed slider.
        sliderType = animationType == AnimationType.Solid ? SliderType.Brightness : SliderType.Speed;
        colorWheelView.invalidate();
    }

    /**
     * Stores the animation on the selected marker and on every member of its group, persists that
     * one marker, and then switches the slider. With no valid selection, only the static mode and
     * the slider change.
     */
    public void changeAnimationType(AnimationType type){
        animationType = type;
        if(wheelMarkers.size() > 0 && selectedMarkerIndex != -1 && selectedMarkerIndex < wheelMarkers.size()){
            wheelMarkers.get(selectedMarkerIndex).setAnimationType(type);
            List<WheelMarker> subMarkerList = wheelMarkers.get(selectedMarkerIndex).getGroupMarkers();
            for(WheelMarker sub : subMarkerList){
                sub.setAnimationType(type);
            }
            db.updateWheelMarker(wheelMarkers.get(selectedMarkerIndex));
        }
        changeSliderType(type);
    }

    /**
     * Besides mapping the animation to a slider mode, this moves the handle through initiateSlider
     * to the selected marker's brightness or speed.
     */
    public void changeSliderType(AnimationType type){
        animationType = type;
        switch (type){
            case Solid:
                sliderType = SliderType.Brightness;
                break;
            case Breath:
                sliderType = SliderType.Speed;
                break;
            case Strobe:
                sliderType = SliderType.Speed;
                break;
        }
        initiateSlider();
        slider.postInvalidate();
    }

    /**
     * Only records the type and redraws. The markers are recoloured for the new type by
     * setWheeltypeOnStart during that draw.
     */
    public void changeWheelType(WheelType wheelType){
        this.wheelType = wheelType;
        AppGlobal.lastSelectedWheelType = wheelType;
        colorWheelView.postInvalidate();
    }

    /**
     * Moves the last Kelvin or Color marker in list order to the point whose colour matches a
     * colour picked from the camera. It switches all Kelvin and Color markers to the Color wheel,
     * then persists everything.
     */
    public void setColorFromCamera(int selectedColor){
        float[] hsvWheel = new float[3];
        Color.colorToHSV(Color.YELLOW, hsvWheel);
        float rotationWheel = hsvWheel[0];
        float[] hsvSelectedColor = new float[3];
        Color.colorToHSV(selectedColor, hsvSelectedColor);
        float hueSelectedColor = hsvSelectedColor[0];
        // Measures the hue from yellow's 60° as a fraction of a turn. A picked hue of 240° gives
        // (240 − 60)/360 = 0.5. The +1 and %1 keep hues below 60° positive, so 30° gives (−30/360
        // + 1) % 1 ≈ 0.917.
        float hue = (float) (((hueSelectedColor-rotationWheel)/360.0 + 1) % 1);
        // The saturation (hsv[1]) sets how far from the corner the marker sits. 0 puts it on the
        // plus-button arc and 1 on the rim, with linear steps between.
        float brightness = hsvSelectedColor[1];
        // The marker shows the picked hue and saturation at full value, so a dark pick still shows
        // as a bright marker.
        int uiColor = Color.HSVToColor(255, new float[]{hsvSelectedColor[0], hsvSelectedColor[1], 1.0F});
        float distance = plusButtonArcRadius + ((brightness) * (wheelRadius-plusButtonArcRadius));
        // One full hue cycle takes a quarter turn. A hue fraction of 0.5 gives π/4 radians, which
        // is 45°, matching getMarkerColor's angle/90 hue mapping.
        double angle = (float) (hue * Math.PI / 2);
        PointF selectedPoint = new PointF((float)(distance* Math.cos(angle)),(float)(distance* Math.sin(angle)));
        PointF newCenter = new PointF(selectedPoint.x, selectedPoint.y);
        int selectedIndex = -1;
        WheelMarker tempMarker = null;
        // Every Kelvin or Color marker and its members are switched to Color. tempMarker keeps
        // being overwritten, so it ends as the last such marker in the list.
        for (WheelMarker marker : wheelMarkers ) {
            if(marker.getWheelType() == WheelType.Kelvin | marker.getWheelType() == WheelType.Color ){
                for(WheelMarker subMarker : marker.getGroupMarkers()){
                    subMarker.setWheelType(WheelType.Color);
                }
                tempMarker = marker;
                marker.setWheelType(WheelType.Color);
            }
        }
        if(tempMarker != null) {
            selectedIndex = wheelMarkers.indexOf(tempMarker);
            selectedMarkerIndex = selectedIndex;
            if(selectedIndex != -1){
                WheelMarker selectedMarker = wheelMarkers.get(selectedIndex);
                // The chosen marker is replaced by a copy that carries the new colour and centre.
                // Its members are recoloured but keep their centres.
                selectedMarker = new WheelMarker(selectedMarker);
                for(WheelMarker subMarker : selectedMarker.getGroupMarkers()){
                    subMarker.setColor(uiColor);
                }
                selectedMarker.setColor(uiColor);
                selectedMarker.setCenter(newCenter);
                wheelMarkers.set(selectedIndex, selectedMarker);
                if(wheelType != WheelType.Color) {
                    wheelType = WheelType.Color;
                    AppGlobal.lastSelectedWheelType = wheelType;
                    colorWheelView.postInvalidate();
                }
            }
        }

        // Persists by clearing the table and re-adding every marker, then reloads so that
        // wheelMarkers holds the stored objects. setMarkerLocation,
        // changeMarkersOnFavWheelSelection and updateMarkers follow the same round trip.
        db.deleteAllWheelMarkers();
        for (WheelMarker marker : wheelMarkers ) {
            db.addWheelMarker(marker);
        }
        wheelMarkers = db.getWheelMarkers();
    }

    /**
     * Choosing the wheel type already shown does nothing. Otherwise the markers are recoloured and
     * written out on a separate thread, so the UI thread is not held by the 50 ms pauses.
     */
    public void changeWheelTypeOnSelection(final WheelType wheelType){
        if(this.wheelType != wheelType) {
            this.wheelType = wheelType;
            AppGlobal.lastSelectedWheelType = wheelType;
            final Thread wheelChangeThread = new ChangeWheelThread();
            wheelChangeThread.start();
        }
    }
    /**
     * Runs off the UI thread. It reloads the markers, recomputes each non-Mono marker's colour for
     * its position, and sends the brightness-scaled colours to the palette one marker at a time.
     * It pauses 50 ms after every marker, Mono ones included. It redraws through postInvalidate,
     * because invalidate may only be called from the UI thread.
     */
    class ChangeWheelThread extends Thread{
        @Override
        public void run() {
            super.run();
            wheelMarkers = db.getWheelMarkers();
            float  x ,y;
            for(WheelMarker marker : wheelMarkers){
                if (marker.getWheelType() != WheelType.Mono) {
                    // x and y are read before a Kelvin marker is snapped to the rim. Kelvin needs
                    // only the angle, and Color markers are not moved.
                    x = marker.getCenter().x;
                    y = marker.getCenter().y;
                    if(marker.getWheelType() == WheelType.Kelvin) {
                        // A Kelvin marker is put on the rim at its own angle, and its sector index
                        // is stored as base colour brightness. kelvinToUIColor turns that stored
                        // index into the displayed colour below.
                        double angle1 = Math.atan2(y, x) * 180 / Math.PI;
                        marker.setCenter(XKGUtil.getPointFromAngle(angle1, wheelRadius));
                        marker.setBaseColorBrightness(getKelvinSectorForColorFromAngle(angle1));
                        for(WheelMarker submarker : marker.getGroupMarkers()){
                            submarker.setCenter(marker.getCenter());
                            submarker.setBaseColorBrightness(getKelvinSectorForColorFromAngle(angle1));
                        }
                    }
                    float brightness = marker.getBrightness();
                    int color;
                    if(marker.getWheelType() == WheelType.Kelvin){
                        color = XKGColors.kelvinToUIColor(marker.getBaseColorBrightness());
                    }else
                        color = getMarkerColor(null, marker.getWheelType(), x ,y);
                    // The marker keeps the unscaled colour for display, while the palette receives
                    // the colour scaled by the marker's brightness.
                    int colorWithBrightness = XKGColors.getColorWithBrightness(brightness, color);
                    marker.setColor(color);
                    for(WheelMarker tempMarker : marker.getGroupMarkers()){
                        tempMarker.setColor(marker.getColor());
                    }
                    palette.writeColors(colorWithBrightness, marker);
                }
                try {
                    // An interrupt only prints a stack trace; the loop carries on with the next
                    // marker.
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            colorWheelView.postInvalidate();
        }
    }

    /**
     * This list is reassigned after every database round trip, so a reference taken earlier may go
     * stale. As a CopyOnWriteArrayList, it can be iterated by the recolour thread and the timer
     * tasks without ConcurrentModificationException while the UI thread changes it.
     */
    CopyOnWriteArrayList<WheelMarker> wheelMarkers;
    MelmeFenDBAdapter db;

    /**
     * The dimensions load first because the child views' init methods read them. When markers
     * exist, the last stored one becomes the selection and decides the first wheel type.
     */
    private void init(Context context) {
        setColorWheelValues();
        db = new MelmeFenDBAdapter(context);
        wheelMarkers = db.getWheelMarkers();
        if(wheelMarkers.size() > 0) {
            selectedMarkerIndex = wheelMarkers.size() - 1;
            wheelType = wheelMarkers.get(selectedMarkerIndex).getWheelType();
            selectedColor = wheelMarkers.get(selectedMarkerIndex).getMarkerBaseColor();
        }
        colorWheelView = new ColorWheelView(getContext());
        markerHandler = new MarkerHandler(getContext());
        slider = new Slider(getContext());
        // Children are added as wheel, then slider, then marker layer. With ViewGroup's default
        // ordering, the marker layer draws on top and receives touches first.
        addView(colorWheelView);
        addView(slider);
        addView(markerHandler);
    }

    float markerRadius, markerRadiusSelected, markerBorderRadius, markerBorderRadiusSelected, markerStrokeWidth, markerStrokeWidthUnSelected, markerTextSize, markerTextSizeSelected;
    float groupMarkerRadius, groupMarkerBorderRadius, groupMarkerRadiusSelected, groupMarkerBorderRadiusSelected, groupMarkerPaddingH, groupMarkerPaddingV, groupMarkerStrokeWidth, groupMarkerStrokeWidthUnSel, groupMarkerInnerStrokeWidth, groupMarkerInnerStrokeWidthUnSel, groupMarkerZoneRadius, groupMarkerInBRad, groupMarkerInBRadSel;
    float outerArcBorderWidth, sectorArcBorderWidth;
    /**
     * Reads the pixel sizes from dimension resources; getDimension already applies the screen
     * density.
     */
    private void setColorWheelValues() {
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
        sliderStokeWidth = getResources().getDimension(R.dimen.slider_stroke_width);

        new TypedValue();

        outerArcBorderWidth = getResources().getDimension(R.dimen.outer_arc_border_width);
        sectorArcBorderWidth = getResources().getDimension(R.dimen.sector_arc_border_width);
        markerTextSize = getResources().getDimension(R.dimen.marker_text_size);
        markerTextSizeSelected = getResources().getDimension(R.dimen.marker_text_size_selected);
        sliderRadPlus = getResources().getDimension(R.dimen.slider_rad_plus);

    }

    /**
     * When a wheel type has already been recorded globally, this recolours every non-Mono marker
     * for its position and snaps Kelvin markers and their members to the rim. Otherwise it only
     * records the current type. It runs on every wheel draw.
     */
    private void setWheeltypeOnStart(){
        if(AppGlobal.lastSelectedWheelType != null) {
            float  x ,y;
            for(WheelMarker marker : wheelMarkers){
                if (marker.getWheelType() != WheelType.Mono) {
                    x = marker.getCenter().x;
                    y = marker.getCenter().y;
                    if(marker.getWheelType() == WheelType.Kelvin) {
                        double angle1 = Math.atan2(y,x) * 180 / Math.PI;
                        marker.setCenter(XKGUtil.getPointFromAngle(angle1, wheelRadius));
                        marker.setBaseColorBrightness(getKelvinSectorForColorFromAngle(angle1));
                        for(WheelMarker submarker : marker.getGroupMarkers()){
                            submarker.setCenter(marker.getCenter());
                            submarker.setBaseColorBrightness(getKelvinSectorForColorFromAngle(angle1));
                        }
                    }
                    // For Kelvin, the colour comes from the pre-snap position, but only its angle
                    // is used, so it matches the snapped one.
                    int color = getMarkerColor(null, marker.getWheelType(), x ,y);
                    marker.setColor(color);
                    for(WheelMarker tempMarker : marker.getGroupMarkers()){
                        tempMarker.setColor(marker.getColor());
                    }
                }
            }
        }else{
            AppGlobal.lastSelectedWheelType = wheelType;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns the live list itself; changes made by the caller show up in this view.
     */
    public List<WheelMarker> getWheelMarkers(){
        return wheelMarkers;
    }

    /**
     * Paints the quarter wheel for the current wheel type. Each draw also places markers that have
     * no position, recolours markers, and asks the marker layer and slider to redraw.
     */
    public class ColorWheelView extends View {

        Paint piePaint, sectorArcPaint, radialGradientPaint;
        RectF wheelRectF;

        public ColorWheelView(Context context) {
            super(context);
            wheelRectF = new RectF();
            init();
        }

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

            // The radial gradient paint gets a fresh shader on each Kelvin or Mono draw, because
            // the shader depends on wheelRadius.
            radialGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            radialGradientPaint.setStyle(Paint.Style.FILL);

            // Gives the wheel view a hardware layer; the paint passed here sets how that layer is
            // composited.
            setLayerType(View.LAYER_TYPE_HARDWARE, sectorArcPaint);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The measured size goes into the shared px and py fields, which onTouchEvent uses to
            // convert event coordinates into the same frame.
            px = getMeasuredWidth();
            py = getMeasuredHeight();

            // origin at the bottom-right corner, axes pointing left and up
            canvas.translate(px,py);
            // After the flip, 0° runs left along the bottom edge and 90° runs up the right edge,
            // so arcs from 0° to 90° fill the corner.
            canvas.scale(-1,-1);
            wheelRadius = px * 0.853F;

            // Both marker passes run before the switch below, so setMarkerLocation still sees the
            // sector count from the previous draw.
            setWheeltypeOnStart();

            if (wheelMarkers.size() > 0)
                setMarkerLocation();

            wheelRectF.set(0 - wheelRadius, 0 - wheelRadius, 0 + wheelRadius, 0 + wheelRadius);

            switch (wheelType) {
                case Mono:
                    numberOfSectors = WheelType.getTotalNumberOfSectors(WheelType.Mono);
                    drawMonoWheel(canvas);
                    break;
                case Kelvin:
                    numberOfSectors = WheelType.getTotalNumberOfSectors(WheelType.Kelvin);
                    drawKelvinWheel(canvas);
                    break;
                case Color:
                    numberOfSectors = WheelType.getTotalNumberOfSectors(WheelType.Color);
                    drawColorWheel(canvas);
                    break;
            }
            // The marker layer and slider are redrawn after every wheel draw because both depend
            // on the wheelRadius just set.
            markerHandler.postInvalidate();
            initiateSlider();
            slider.postInvalidate();
        }

        /**
         * Runs only on tab 0. Each marker still at the origin gets a random angle: a Mono marker
         * goes on the rim, coloured from its sector, and a Color marker goes to half the radius.
         * Whenever there are markers, the whole table is then rewritten and reloaded on every such
         * draw, and the palette is told the markers are loaded.
         */
        private void setMarkerLocation()
        {
            if(MainActivity.TAB_POSITION != 0)
                return;
            if(wheelMarkers.size() == 0)
                return;
            for (WheelMarker marker : wheelMarkers ) {
                if (marker.getCenter().x == 0 && marker.getCenter().y == 0) {
                    switch (marker.getWheelType()){
                        case Mono:
                            int angle = getRandomAngle();
                            // With 15 sectors of 6°, an angle of 40° gives |floor(40/6) − 15| = 9,
                            // so the brightness is 9/15 = 0.6.
                            int finalIndex = getMonoSectorForColorFromAngle(angle);

                            marker.setColor(MonoWheelColor.getUIColorForBrightness(marker.getMarkerBaseColor(), ((float) finalIndex /numberOfSectors)));
                            marker.setCenter(XKGUtil.getPointFromAngle(angle, wheelRadius));
                            marker.setBaseColorBrightness(finalIndex);
                            break;
                        case Color:
                            float angle2 = getRandomAngle();
                            float[] hsvWheel = new float[3];
                            Color.colorToHSV(Color.YELLOW, hsvWheel);
                            float rotationWheel = hsvWheel[0];
                            // The hue grows with the angle from yellow's 60°: 0° gives yellow, 45°
                            // gives 0.5 + 1/6 of a turn (240°), and 90° wraps back to yellow.
                            float hue = (angle2 / 90 + rotationWheel / 360) % 1;
                            PointF temptPoint = XKGUtil.getPointFromAngle(angle2, wheelRadius/2);
                            float colorX = temptPoint.x;
                            float colorY = temptPoint.y;
                            double distToPoint = Math.sqrt((colorX * colorX) + (colorY * colorY));
                            // This is the clamped fraction of the way from the plus-button arc to
                            // the rim. If wheelRadius were 853 and plusButtonArcRadius 100, the
                            // point at 426.5 would give (426.5 − 100)/753 ≈ 0.43.
                            float convertedY = (float)((distToPoint - plusButtonArcRadius) / (wheelRadius - plusButtonArcRadius));
                            convertedY = Math.max(0.0f, convertedY);
                            convertedY = Math.min(1.0f, convertedY);
                            int color = Color.HSVToColor(255, new float[] {hue*360,convertedY,1.0F});
                            marker.setColor(color);
                            marker.setCenter(temptPoint);
                            break;
                    }
                }
            }
            db.deleteAllWheelMarkers();
            for (WheelMarker marker : wheelMarkers ) {
                db.addWheelMarker(marker);
            }
            // The list is reloaded after the loops above have finished over their own snapshots.
            wheelMarkers = db.getWheelMarkers();
            palette.setMarkersOnPaletteLoad();
        }

        /**
         * Returns 0 to 89 inclusive, which always falls inside the 90° sweep.
         */
        private int getRandomAngle(){
            return new Random().nextInt((int)arcSweepAngle);
        }

        /**
         * Draws the hue sectors at full saturation and value, then lays white over them more and
         * more strongly towards the corner, which stands for falling saturation.
         */
        private void drawColorWheel(Canvas canvas) {
            canvas.drawArc(wheelRectF,startAnglePoint,arcSweepAngle, true, piePaint);

            float startAnglePoint = ColorWheel.this.startAnglePoint;

            float[] hsvWheel = new float[3];
            Color.colorToHSV(Color.YELLOW, hsvWheel);
            float rotationWheel = hsvWheel[0];
            canvas.save();
            for(int i = 0 ; i < numberOfSectors ; i++ ) {
                // Sector i gets hue i/N of a turn plus yellow's 60°. With 15 sectors, sector 0 is
                // 60° and sector 5 is 60 + 120 = 180°.
                float hue = (((float)i /numberOfSectors )+rotationWheel/360)%1;
                int color = Color.HSVToColor(255, new float[] {hue*360,1.0F,1.0F});
                sectorArcPaint.setColor(color);
                // The local copy of startAnglePoint advances one sector width per step, while the
                // field stays at the wheel's starting angle.
                canvas.drawArc(wheelRectF,startAnglePoint,arcSweepAngle/numberOfSectors, true, sectorArcPaint);
                startAnglePoint += arcSweepAngle / numberOfSectors;
            }

            // Draws ten translucent white pies, shrinking the canvas again before each. The scales
            // compound (0.9, then 0.9 × 0.89, and so on), so the white builds up towards the
            // corner. Alpha rises from 0.2 × 255 = 51 to 0.38 × 255 ≈ 96, and restore undoes all
            // the scaling.
            final int craziness = 10;
            for (int ii = 0; ii < craziness; ii++){
                double alpha = 0.2 + (ii*2*0.01);
                piePaint.setColor(Color.argb((int) (alpha*255),255,255,255));
                float scale  = (float) (0.9 - (ii*1*0.01));
                canvas.scale(scale,scale);

                canvas.drawArc(wheelRectF, ColorWheel.this.startAnglePoint,arcSweepAngle, true, piePaint);
            }
            canvas.restore();

        }

        private void drawKelvinWheel(Canvas canvas) {
            canvas.drawArc(wheelRectF,startAnglePoint,arcSweepAngle, true, piePaint);
            float startAnglePoint = ColorWheel.this.startAnglePoint;
            // The integer division happens first. With 15 sectors, −6000/15 − 1 = −401, so sector
            // 0 is 8000 K and sector 14 is 8000 − 14 × 401 = 2386 K.
            float kelvinConst = (float)(-6000/numberOfSectors - 1);
            for(int i = 0; i < numberOfSectors; i++ ) {
                sectorArcPaint.setColor(XKGColors.kelvinToUIColor(kelvinConst*i + kelvinMax));
                canvas.drawArc(wheelRectF, startAnglePoint, arcSweepAngle / numberOfSectors, true, sectorArcPaint);
                startAnglePoint += arcSweepAngle / numberOfSectors;
            }

            drawRadialGradient(canvas, wheelRectF);
        }

        /**
         * Sectors run from brightness N/N at 0° down to 1/N in the last sector, all in the
         * selected base colour.
         */
        private void drawMonoWheel(Canvas canvas) {
            canvas.drawArc(wheelRectF,startAnglePoint,arcSweepAngle, true, piePaint);
            float startAnglePoint = ColorWheel.this.startAnglePoint;
            for(int i = numberOfSectors; i > 0; i--) {
                sectorArcPaint.setColor(MonoWheelColor.getUIColorForBrightness(selectedColor, ((float) i/numberOfSectors)));
                canvas.drawArc(wheelRectF, startAnglePoint, arcSweepAngle / numberOfSectors, true, sectorArcPaint);
                startAnglePoint += arcSweepAngle / numberOfSectors;
            }

            drawRadialGradient(canvas, wheelRectF);
        }

        /**
         * White at the corner fades to transparent white at the rim. It is drawn over the Kelvin
         * and Mono sectors to lighten the inner part.
         */
        private void drawRadialGradient(Canvas canvas, RectF wheelRect) {
            Shader shader = new RadialGradient(0,0, wheelRadius, Color.WHITE, Color.argb(0,255,255,255), Shader.TileMode.CLAMP);
            radialGradientPaint.setShader(shader);
            canvas.drawArc(wheelRect,startAnglePoint,arcSweepAngle, true, radialGradientPaint);
        }
    }

    /**
     * Places the slider handle from the selected marker: brightness for Solid, speed otherwise.
     * Values from 0 to 1 map over the 50° arc at 0.02 per degree, so a brightness of 0.6 gives 30°
     * and the handle sits at 26 + 30 = 56°. With no valid selection, the handle goes to 76°, the
     * end of the arc.
     */
    public void initiateSlider(){
        float value = 0;
        boolean allSet = true;
        float percentageValue = 0.0f;
        if(wheelMarkers.size() > 0 && selectedMarkerIndex != -1 && selectedMarkerIndex < wheelMarkers.size()){
            List<WheelMarker> temptMarkerList = wheelMarkers.get(selectedMarkerIndex).getGroupMarkers();
            // For a group in Solid mode, the handle stays at the arc start when no member has
            // brightness above 0. Otherwise it uses the group marker's own value rather than its
            // members' values.
            if(temptMarkerList.size() > 0){
                for(WheelMarker w: temptMarkerList){
                    if(w.getBrightness() > 0){
                        allSet = false;
                        break;
                    }
                }
                if(animationType == AnimationType.Solid){
                    if(!allSet){
                        percentageValue = wheelMarkers.get(selectedMarkerIndex).getBrightness();
                        value = percentageValue/0.02f;
                    }
                }else{
                    percentageValue = wheelMarkers.get(selectedMarkerIndex).getSpeed();
                    value = percentageValue/0.02f;
                }
            }else{
                if(animationType == AnimationType.Solid)
                    percentageValue = wheelMarkers.get(selectedMarkerIndex).getBrightness();
                else
                    percentageValue = wheelMarkers.get(selectedMarkerIndex).getSpeed();
                value = percentageValue/0.02f;
            }
        }else{
            value = 50;
        }
        float angle = sliderStartAngle+value;
        // The handle rides on a circle sliderRadPlus outside the wheel rim, the same radius Slider
        // draws its arc on.
        PointF newSliderHandle = XKGUtil.getPointFromAngle(angle, wheelRadius + sliderRadPlus);
        sliderHandle = new PointF(newSliderHandle.x, newSliderHandle.y);

    }
    /**
     * Applies the touch to the slider, then starts the matching periodic writer if it is not
     * already running. Later calls while it runs only change the value it sends.
     */
    private void startSlider()
    {
        changeSliderValue();
        if(sliderType == SliderType.Brightness){
            if(writeZoneColorTimer == null)
                startSliderChangeTimer();
        }else{
            if(writeAnimaton == null)
                startWriteAnimationTimer();
        }
    }

    /**
     * Every 150 ms, starting at once, resends the current Breath or Strobe animation to the
     * palette.
     */
    private void startWriteAnimationTimer(){
        writeAnimaton = new Timer();
        animationTimerTask = new WriteAnimationTimerTask();
        writeAnimaton.schedule(animationTimerTask,0,150);
    }
    /**
     * Notifies the adapter immediately but cancels the writer 100 ms later from a one-shot timer,
     * so one more tick may still fire in between. The one-shot timer cancels itself once done.
     */
    private void stopWriteAnimationTimer(){
        LocalBroadcastManager.getInstance(palette.getActivity()).sendBroadcast(new Intent("NotifyAdapter"));
        final Timer tt = new Timer();
        tt.schedule(new TimerTask() {
            @Override
            public void run() {
                if (writeAnimaton != null) {
                    writeAnimaton.cancel();
                    writeAnimaton = null;
                }
                if (animationTimerTask != null) {
                    animationTimerTask.cancel();
                    animationTimerTask = null;
                }
                tt.cancel();
            }
        },100);
    }

    private class WriteAnimationTimerTask extends TimerTask{
        @Override
        public void run() {
            // Any mode other than Breath is sent as Strobe; Solid is not expected here, since this
            // timer starts only for the speed slider.
            if(animationType == AnimationType.Breath)
                palette.setAnimation(AnimationType.Breath);
            else
                palette.setAnimation(AnimationType.Strobe);
        }
    }
    Timer writeAnimaton = null;
    WriteAnimationTimerTask animationTimerTask = null;

    Timer writeZoneColorTimer = null;
    /**
     * Every 150 ms, starting at once, writes the newest queued brightness colour to the palette.
     */
    private void startSliderChangeTimer(){
        writeZoneColorTimer = new Timer();
        writeZoneColorsPairTimerTask = new WriteZoneColorsPairTimerTask();
        writeZoneColorTimer.schedule(writeZoneColorsPairTimerTask,0,150);
    }
    /**
     * Uses the same delayed cancel as the animation writer, then notifies the activity's adapter
     * if the palette is still attached to one.
     */
    private void stopSliderChangeTimer(){
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           if (writeZoneColorTimer != null) {
                               writeZoneColorTimer.cancel();
                               writeZoneColorTimer = null;
                           }
                           if (writeZoneColorsPairTimerTask != null) {
                               writeZoneColorsPairTimerTask.cancel();
                               writeZoneColorsPairTimerTask = null;
                           }
                           MainActivity activity = (MainActivity) palette.getActivity();
                           if (activity != null) {
                               activity.notifyAdapter();
                           }
                           t.cancel();
                       }
                   },
                100);

    }

    /**
     * Turns the touch angle into a value. The angle is clamped to 26°–76°, and (angle − 26) ×
     * 2/100 maps it to 0–1, so 51° gives 0.5, the inverse of initiateSlider. In Solid mode the
     * value becomes the brightness of the selected marker, its members and their controller zones,
     * and a colour is queued. Other modes store it as speed.
     */
    private void changeSliderValue(){
        float startAngle = this.sliderStartAngle;
        double newSliderAngle = Math.atan2(touchY, touchX) * 180 / (Math.PI);
        if(newSliderAngle < startAngle){
           newSliderAngle = startAngle;
        }else if(newSliderAngle > startAngle+this.sliderSweepAngle){
            newSliderAngle = (startAngle + this.sliderSweepAngle);
        }
        PointF newSliderHandle = XKGUtil.getPointFromAngle(newSliderAngle, wheelRadius + sliderRadPlus);
        sliderHandle = new PointF(newSliderHandle.x, newSliderHandle.y);
        slider.postInvalidate();
        if(wheelMarkers.size()>0) {
            float handleSweepAngle = (float) newSliderAngle - this.sliderStartAngle;
            float valueToSet = handleSweepAngle * 2 / 100;
            if(animationType == AnimationType.Solid) {
                // Zones are switched off only at exactly 0, which the slider produces only when
                // the touch is clamped to the 26° start.
                checkForZone(valueToSet);// write zone
                Log.i(TAG, "Brightness : "+valueToSet);
                wheelMarkers.get(selectedMarkerIndex).setBrightness(valueToSet);
                List<WheelMarker> temptMarkerList = wheelMarkers.get(selectedMarkerIndex).getGroupMarkers();
                for (WheelMarker w : temptMarkerList) {
                    w.setBrightness(valueToSet);
                }
                PointF center = wheelMarkers.get(selectedMarkerIndex).getCenter();
                int color = 0;
                // A Color marker takes its colour from its position, and a Kelvin marker from its
                // stored sector index.
                if (wheelMarkers.get(selectedMarkerIndex).getWheelType() == WheelType.Color) {
                    color = getMarkerColor(null, WheelType.Color, center.x, center.y);
                }else
                    color = XKGColors.kelvinToUIColor(wheelMarkers.get(selectedMarkerIndex).getBaseColorBrightness());
                // The brightness-scaled colour is pushed to the front of the queue, where the 150
                // ms writer always reads index 0, so only the newest value goes out.
                color = XKGColors.getColorWithBrightness(valueToSet, color);
                List<WheelMarker> subMarkers = wheelMarkers.get(selectedMarkerIndex).getGroupMarkers();
                zoneColorPairList.add(0, new MarkerColorMap(color, wheelMarkers.get(selectedMarkerIndex)));

            }else{
                Log.i(TAG, "Speed "+valueToSet);
                wheelMarkers.get(selectedMarkerIndex).setSpeed(valueToSet);
                List<WheelMarker> temptMarkerList = wheelMarkers.get(selectedMarkerIndex).getGroupMarkers();
                for (WheelMarker w : temptMarkerList) {
                    w.setSpeed(valueToSet);
                }
            }
        }
    }
    /**
     * Newest entry first; WriteZoneColorsPairTimerTask only ever reads index 0.
     */
    List<MarkerColorMap> zoneColorPairList = new ArrayList<>();

    WriteZoneColorsPairTimerTask writeZoneColorsPairTimerTask = null;
    private class WriteZoneColorsPairTimerTask extends TimerTask{
        @Override
        public void run() {
            if(zoneColorPairList.size()>0){
                MarkerColorMap temp = zoneColorPairList.get(0);
                palette.writeColors(temp.color, temp.marker);
            }
        }
    }

    /**
     * Turns each matching controller zone on or off according to whether the value is nonzero. A
     * group matches controllers by each member's device address and zone type 1 or 2; a single
     * marker matches by its own. Members that match get the brightness too, and the selected
     * marker gets it in every case.
     */
    private void checkForZone(float value)
    {
        if(selectedMarkerIndex >= -1 && selectedMarkerIndex < wheelMarkers.size()) {
            WheelMarker zone = wheelMarkers.get(selectedMarkerIndex);
            List<WheelMarker> temptMarkerList = zone.getGroupMarkers();
            if (temptMarkerList.size() > 0) {
                for (WheelMarker marker : temptMarkerList) {
                    for(MelmeFenController controller : AppGlobal.melmefenControllers){
                        if(marker.getDeviceAddress().equals(controller.getBluetoothDevice().getAddress())){
                            if(marker.getZoneType() == 1){
                                controller.setEnableZone1(value!= 0);
                            }
                            if(marker.getZoneType() == 2){
                                controller.setEnableZone2(value != 0);
                            }
                            marker.setBrightness(value);
                        }
                    }
                }
            }else{
                for(MelmeFenController controller : AppGlobal.melmefenControllers){
                    if(controller.getBluetoothDevice().getAddress().equals(zone.getDeviceAddress())){
                        if(zone.getZoneType() == 1){
                            controller.setEnableZone1(value!= 0);
                        }
                        if(zone.getZoneType() == 2){
                            controller.setEnableZone2(value!=0);
                        }
                    }
                }
            }
            zone.setBrightness(value);
       }
    }

    /**
     * Draws the brightness or speed arc, its handle, and an icon at each end, in the same flipped
     * corner frame. It draws nothing for Mono in Solid mode.
     */
    private class Slider extends View {

        RectF sliderArcRectF = new RectF();
        Paint sliderArcPaint, sliderHandlePaint;

        public Slider(Context context) {
            super(context);
            init();
        }

        private void init(){

            sliderArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sliderArcPaint.setColor(Color.BLACK);
            sliderArcPaint.setStyle(Paint.Style.STROKE);
            sliderArcPaint.setStrokeCap(Paint.Cap.ROUND);
            sliderArcPaint.setStrokeWidth(sliderStokeWidth);
            sliderArcPaint.setAlpha(26);

            sliderHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sliderHandlePaint.setStyle(Paint.Style.FILL);
            sliderHandlePaint.setColor(Color.WHITE);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (wheelType == WheelType.Mono && animationType == AnimationType.Solid)
                return;
            px = getMeasuredWidth();
            py = getMeasuredHeight();
            canvas.translate(px,py);
            canvas.scale(-1,-1);
            float arcRadius = wheelRadius + sliderRadPlus;
            sliderArcRectF.set(-arcRadius,-arcRadius,  arcRadius, arcRadius);

            // The full background track runs 26° to 76° with round caps, in black at alpha 26.
            canvas.drawArc(sliderArcRectF, sliderStartAngle, sliderSweepAngle, false, sliderArcPaint);

            // The handle radius is half the arc's stroke. It is stored for sliderButtonPressed,
            // which uses it as the half-width of the handle's hit square.
            sliderButtonRadius = (sliderArcPaint.getStrokeWidth()/2);
            if(sliderHandle == null){
                initiateSlider();
            }

            // progressStart reduces to the handle angle and progressSweep to the stretch up to
            // 76°. That stretch is stroked a second time and looks darker. Below 0.5° the sweep is
            // set to −0.1.
            double handleAngle = Math.atan2(sliderHandle.y, sliderHandle.x) * 180 / (Math.PI);
            float progressStart = (float) (ColorWheel.this.sliderStartAngle+(handleAngle - ColorWheel.this.sliderStartAngle));
            float progressSweep = (float) (ColorWheel.this.sliderSweepAngle - (handleAngle -ColorWheel.this.sliderStartAngle));
            progressSweep = progressSweep < 0.5f ? -0.1f : progressSweep;
            sliderArcRectF.set(-arcRadius,-arcRadius,  arcRadius, arcRadius);
            canvas.drawArc(sliderArcRectF, progressStart, progressSweep, false, sliderArcPaint);

            canvas.drawCircle(sliderHandle.x, sliderHandle.y, sliderButtonRadius, sliderHandlePaint);
            PointF pointSunSmall;
            Bitmap scaledSunSmall, scaledSunBig ;
            Matrix rotateMatrix =  new Matrix();
            Resources resource = getResources();
            // The icons are decoded on every draw: sun icons for brightness, and slow and speed
            // icons for speed.
            if(sliderType == SliderType.Brightness ){
                scaledSunSmall = BitmapFactory.decodeResource(resource, R.drawable.sun_small);
                scaledSunBig = BitmapFactory.decodeResource(resource, R.drawable.sun_big);
            }
            else{
                scaledSunSmall = BitmapFactory.decodeResource(resource, R.drawable.slow);
                scaledSunBig = BitmapFactory.decodeResource(resource, R.drawable.speed);
            }
            // The first icon sits 5° before the arc start and the second 6° past its end, both on
            // the slider radius.
            float rotatedAngle = ColorWheel.this.sliderStartAngle-5;

            pointSunSmall = XKGUtil.getPointFromAngle(rotatedAngle,arcRadius);
            scaledSunSmall = scaledSunSmall.copy(Bitmap.Config.ARGB_8888,true);
            // Each bitmap is centred on the origin, turned 180° to undo the canvas flip so it
            // shows upright, and then moved to its point.
            rotateMatrix.postTranslate(-scaledSunSmall.getWidth()/2,-scaledSunSmall.getHeight()/2);
            rotateMatrix.postRotate(180);
            rotateMatrix.postTranslate(pointSunSmall.x,pointSunSmall.y);
            canvas.drawBitmap(scaledSunSmall,rotateMatrix,null);

            PointF pointBig;

            rotatedAngle = ColorWheel.this.sliderStartAngle + ColorWheel.this.sliderSweepAngle+6;

            pointBig = XKGUtil.getPointFromAngle(rotatedAngle,arcRadius);
            scaledSunBig = scaledSunBig.copy(Bitmap.Config.ARGB_8888,true);
            rotateMatrix.reset();
            rotateMatrix.postTranslate(-scaledSunBig.getWidth()/2,-scaledSunBig.getHeight()/2);
            rotateMatrix.postRotate(180);
            rotateMatrix.postTranslate(pointBig.x,pointBig.y);
            canvas.drawBitmap(scaledSunBig,rotateMatrix,null);

        }

    }
    /**
     * Holds the view size and the last touch in the wheel frame, with the origin at the
     * bottom-right, x to the left and y upwards. px and py are rewritten by each child's draw.
     */
    float px;
    float py;
    float touchX;
    float touchY;

    /**
     * Hit-tests from the end of the list, which holds the markers drawn last. While a drag runs
     * with no group open, it reports a hit straight away, so a drag survives the finger leaving
     * the marker. A hit selects that marker and starts a drag.
     */
    private boolean isInMarker(float touchX, float touchY){
        if(isMarkerDragStarted && !expandGropuMarker)
            return true;
        boolean onMarker = false;
        for (int i = wheelMarkers.size() - 1; i >= 0; i--)
        {
            WheelMarker newMarker = wheelMarkers.get(i);
            onMarker = checkMarkerZone(newMarker, touchX, touchY);
            if(onMarker)
            {
                selectedMarkerIndex = i;
                focusedMarkerToDrag = i;
                isMarkerDragStarted = true;
                return true;
            }
            // With a group open, touching a member detaches it: it leaves the group and is
            // appended as a top-level marker. If that leaves a single member, that member also
            // becomes top-level at the group's centre and the group is dropped.
            if(expandGropuMarker){

                int j=0;
                for (WheelMarker subMarker : newMarker.getGroupMarkers()) {
                    onMarker = checkMarkerZone(subMarker, touchX, touchY);
                    if (onMarker){
                        wheelMarkers.get(i).getGroupMarkers().remove(j);
                        if(wheelMarkers.get(i).getGroupMarkers().size() == 1){
                            WheelMarker tempMarker = wheelMarkers.get(i).getGroupMarkers().get(0);
                            tempMarker.setCenter(wheelMarkers.get(i).getCenter());
                            tempMarker.setParentId(0);
                            // Appending before removing keeps index i pointing at the group being
                            // dropped.
                            wheelMarkers.add(tempMarker);
                            wheelMarkers.remove(i);
                        }
                        subMarker.setParentId(0);
                        wheelMarkers.add(subMarker);
                        selectedMarkerIndex = wheelMarkers.size() - 1;
                        focusedMarkerToDrag = selectedMarkerIndex;
                        return true;
                    }
                    j++;
                }
            }
        }
        return false;
    }

    /**
     * Uses a square hit box, with both axis distances within the marker's radius. With radius 20,
     * a touch 15 px off in both x and y counts as a hit, although it is about 21 px away.
     */
    private boolean checkMarkerZone(WheelMarker marker, float touchX, float touchY)
    {
        float distanceX = Math.abs(touchX - marker.getCenter().x);
        float distanceY = Math.abs(touchY - marker.getCenter().y);
        if(distanceX > marker.getRadius()){
            return false;
        }

        return distanceY <= marker.getRadius();
    }

    /**
     * Counts as a hit when the touch is within plusButtonArcRadius of the corner origin.
     */
    private boolean plusButtonPressed(float touchX, float touchY)
    {
            Boolean onPlusButton = false;

            float distance, distanceX = touchX - 0, distanceY = touchY - 0;
            distance = (float) Math.sqrt(distanceX*distanceX + distanceY*distanceY);

        if (distance <= plusButtonArcRadius) {
            onPlusButton = true;
        }
        return onPlusButton;
    }

    PointF sliderHandle = null;
    boolean isSliderButtonPressed = false;
    float sliderButtonRadius;
    float sliderStartAngle = 26, sliderSweepAngle = 50;
    /**
     * Reports a press when the touch lies in the slider's ring band, within half the stroke of its
     * radius, and between 26° and 76°. It also reports one within a square of sliderButtonRadius
     * around the handle. Before any handle has been placed, every touch counts as a press.
     */
    private boolean sliderButtonPressed(float touchX, float touchY)
    {
        if(sliderHandle != null){
            double distanceFromCenter = Math.sqrt( ((double) touchX *touchX) + ((double) touchY *touchY));
            float min = wheelRadius + sliderRadPlus - sliderStokeWidth /2;
            float max = wheelRadius + sliderRadPlus + sliderStokeWidth /2;
            if (min <= distanceFromCenter && distanceFromCenter <= max ) {
                double sliderAngle = Math.atan2(touchY, touchX) * 180 / (Math.PI);
                float min2 = sliderStartAngle, max2 = sliderStartAngle + sliderSweepAngle;
                if (min2 <= sliderAngle && sliderAngle <= max2)
                    return true;
            }

            double distanceX = Math.abs(touchX - sliderHandle.x);
            double distanceY = Math.abs(touchY - sliderHandle.y);
            if(distanceX > sliderButtonRadius){
                return false;
            }
            if(distanceY > sliderButtonRadius){
                return false;
            }
        }

        return true;
    }

    /**
     * Inside the wheel means within wheelRadius of the corner, which includes the plus-button
     * area.
     */
    private boolean isInWheel(float touchX, float touchY){
        float distance, distanceX = touchX - 0, distanceY = touchY - 0;
        distance = (float) Math.sqrt(distanceX*distanceX + distanceY*distanceY);
        Boolean onWheel = false;

        if (distance <= wheelRadius ) {
            onWheel = true;
        }
        return onWheel;
    }

    /**
     * Covers the band close enough to the plus button that a selected marker there would overlap
     * it.
     */
    private boolean isInPlusButtonWheel(float touchX, float touchY){
        float distance, distanceX = touchX - 0, distanceY = touchY - 0;
        distance = (float) Math.sqrt(distanceX*distanceX + distanceY*distanceY);
        Boolean onPlusButtonWheel = false;

        if (distance <= plusButtonArcRadius + markerRadiusSelected) {
            onPlusButtonWheel = true;
        }
        return onPlusButtonWheel;
    }

    /**
     * Draws the markers, the outer rim and the plus button, and takes the touches. It passes them
     * to the gesture detector and handles finger up itself.
     */
    private class MarkerHandler extends View
    {
        Paint outerArcPaint, plusButtonArcPaint, markerPaint, markerOuterCirclePaint, markerOuterCirclePaintUnSelectedAct, markerOuterCirclePaintUnSelectedInAct, textPaint, groupMarkerOuterCirclePaint, groupMarkerInnerCirclePaint, spokePaint, groupZonePaint;
        Paint plusButtonSignPaint;

        RectF outerArcRectF = new RectF();
        RectF plusButtonArc = new RectF();
        RectF oval = new RectF();

        public MarkerHandler(Context context){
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
            groupMarkerInnerCirclePaint.setShadowLayer(0.5f, 0.0f, 0.0f, Color.GRAY);

            spokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            spokePaint.setColor(Color.WHITE);
            spokePaint.setAlpha(127);
            spokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            spokePaint.setStrokeWidth(4);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(markerTextSize);
            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setShadowLayer(0.5f, 0.0f, 0.0f, Color.GRAY);
            setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);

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

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawing order is: markers of other wheel types faded, the rim, the current type's
            // markers, then the plus button on top of them.
            px = getMeasuredWidth();
            py = getMeasuredHeight();
            canvas.translate(px,py);
            canvas.scale(-1,-1);

            setInActiveMarker(canvas);
            outerArcRectF.set(0 - wheelRadius, 0 - wheelRadius, 0 + wheelRadius, 0 + wheelRadius);
            canvas.drawArc(outerArcRectF, startAnglePoint, arcSweepAngle, false, outerArcPaint);

            setActiveMarker(canvas);

            plusButtonArc.set(0 - plusButtonArcRadius, 0 - plusButtonArcRadius, 0 + plusButtonArcRadius, 0 + plusButtonArcRadius);
            canvas.drawArc(plusButtonArc,startAnglePoint,arcSweepAngle, true, plusButtonArcPaint);

            // Both strokes of the plus sign are centred at (centerOfLine, centerOfLine), which is
            // plusBtnCenterGap in from half the button radius on each axis.
            centerOfLine = plusButtonArcRadius/2 - plusBtnCenterGap;
            canvas.drawLine(centerOfLine + plusButtonHalfLineLength, centerOfLine,
                    centerOfLine - plusButtonHalfLineLength, centerOfLine,
                    plusButtonSignPaint);
            canvas.drawLine(centerOfLine, centerOfLine + plusButtonHalfLineLength,
                    centerOfLine, centerOfLine - plusButtonHalfLineLength,
                    plusButtonSignPaint);

            // The camera option is shown only for the Color and Kelvin wheels.
            if(wheelType == WheelType.Color || wheelType == WheelType.Kelvin)
                palette.displayCamera(true);
            else
                palette.displayCamera(false);
        }

        /**
         * Draws markers whose wheel type differs from the selected marker's at the inactive alpha.
         * Groups appear as a filled circle with two rings; single markers as a filled circle with
         * a ring and their zone id.
         */
        private void setInActiveMarker(Canvas canvas)
        {
            // Returns when the selection index is past the end of the list.
            if(wheelMarkers.size() <= selectedMarkerIndex)
                return;
            for (WheelMarker marker : wheelMarkers) {
                if(marker.getWheelType() != wheelMarkers.get(selectedMarkerIndex).getWheelType())
                {
                    markerPaint.setColor(marker.getColor());
                    markerPaint.setAlpha(inActiveAlpha);

                    textPaint.setAlpha(inActiveAlpha);
                    textPaint.setTextSize(markerTextSize);

                    groupMarkerOuterCirclePaint.setAlpha(inActiveAlpha);
                    groupMarkerOuterCirclePaint.setStrokeWidth(groupMarkerStrokeWidthUnSel);
                    groupMarkerInnerCirclePaint.setAlpha(groupMarkerInActiveAlpha);
                    groupMarkerInnerCirclePaint.setStrokeWidth(groupMarkerInnerStrokeWidthUnSel);

                    if (marker.getGroupMarkers().size() > 0 ){
                        canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, groupMarkerRadius, markerPaint);
                        canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, groupMarkerInBRad, groupMarkerInnerCirclePaint);
                        canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, groupMarkerBorderRadius, groupMarkerOuterCirclePaint);
                    }else {
                        canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, markerRadius, markerPaint);
                        canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, markerBorderRadius, markerOuterCirclePaintUnSelectedInAct);
                        String text = String.valueOf(marker.getZoneId());
                        // The baseline is chosen so the text is vertically centred on the marker's
                        // centre.
                        int yPos = (int) ((marker.getCenter().y) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
                        canvas.save();
                        // Rotating 180° about the centre cancels the canvas flip, so the digits
                        // read upright.
                        canvas.rotate(180, marker.getCenter().x, marker.getCenter().y);
                        canvas.drawText(text, marker.getCenter().x, yPos, textPaint);
                        canvas.restore();
                    }
                }
            }
        }

        /**
         * Draws markers of the selected marker's wheel type in one of two mutually exclusive
         * modes. Plain mode applies when nothing overlaps and no group is open; group mode applies
         * while an overlap is shown or a group is open. The list index is compared with the
         * highlighted index to choose the enlarged sizes and draw the spoke.
         */
        private void setActiveMarker(Canvas canvas){

            if(wheelMarkers.size() <= selectedMarkerIndex)
                return;
            if(!isCollisionDetected && !expandGropuMarker){
                int index  = 0;
                for (WheelMarker marker : wheelMarkers) {
                    if(marker.getWheelType() == wheelMarkers.get(selectedMarkerIndex).getWheelType()){
                        float mar, marBor, grMar, grMarBor, grMarInBRad;
                        if(index == selectedMarkerIndex) { // marker Selected
                            drawShadowFromMarkerToArcCenter(marker, markerBorderRadiusSelected, canvas);
                            mar = markerRadiusSelected; marBor = markerBorderRadiusSelected;
                            grMar = groupMarkerRadiusSelected; grMarBor = groupMarkerBorderRadiusSelected;
                            grMarInBRad = groupMarkerInBRadSel;
                        }else{ // marker not selected
                            mar = markerRadius; marBor = markerBorderRadius;
                            grMar = groupMarkerRadius; grMarBor = groupMarkerBorderRadius;
                            grMarInBRad = groupMarkerInBRad;
                        }
                        markerPaint.setColor(marker.getColor());
                        markerPaint.setAlpha(activeAlpha);
                        markerOuterCirclePaint.setAlpha(activeAlpha);

                        groupMarkerOuterCirclePaint.setAlpha(activeAlpha);
                        groupMarkerOuterCirclePaint.setStrokeWidth(groupMarkerStrokeWidth);
                        groupMarkerInnerCirclePaint.setAlpha(groupMarkerActiveAlpha);
                        groupMarkerInnerCirclePaint.setStrokeWidth(groupMarkerInnerStrokeWidth);

                        textPaint.setAlpha(activeAlpha);
                        textPaint.setTextSize(index == selectedMarkerIndex ? markerTextSizeSelected :markerTextSize);
                        if (marker.getGroupMarkers().size() > 0 ){
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, grMar, markerPaint);
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, grMarInBRad, groupMarkerInnerCirclePaint);
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, grMarBor, groupMarkerOuterCirclePaint);

                        }else{
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, mar, markerPaint);
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, marBor, index == selectedMarkerIndex ?  markerOuterCirclePaint : markerOuterCirclePaintUnSelectedAct);
                            drawTextOnCircle(canvas, marker);
                        }
                    }
                    // index counts every marker, drawn or not, so it stays equal to the list
                    // index.
                    index++;
                }
            }
            // Since && binds tighter than ||, group mode runs either for an overlap with grouping
            // enabled before finger up, or whenever a group is open. The highlighted marker is the
            // open group, or else the overlapped target.
            if((isCollisionDetected && enableMarkerGroup) && !isTapUp || expandGropuMarker){
                int index = 0;
                int selectedIndex = expandGropuMarker ? selectedMarkerIndex : bottomMarkerIndex;
                for (WheelMarker marker : wheelMarkers) {
                    if (marker.getWheelType() == wheelMarkers.get(selectedMarkerIndex).getWheelType()) {
                        float mar, marBor, grMar, grMarBor, grMarInBRad;
                        if (index == selectedIndex) { // marker Selected
                            drawShadowFromMarkerToArcCenter(marker, groupMarkerBorderRadiusSelected, canvas);
                            mar = markerRadiusSelected;
                            marBor = markerBorderRadiusSelected;
                            grMar = groupMarkerRadiusSelected; grMarBor = groupMarkerBorderRadiusSelected;
                            grMarInBRad = groupMarkerInBRadSel;
                            textPaint.setTextSize(markerTextSizeSelected);
                            markerOuterCirclePaint.setStrokeWidth(markerStrokeWidth);
                        }else { // marker not selected
                            mar = markerRadius; marBor = markerBorderRadius;
                            grMar = groupMarkerRadius; grMarBor = groupMarkerBorderRadius;
                            grMarInBRad = groupMarkerInBRad;
                            textPaint.setTextSize(markerTextSize);
                            markerOuterCirclePaint.setStrokeWidth(markerStrokeWidthUnSelected);
                        }
                        markerPaint.setColor(marker.getColor());
                        markerPaint.setAlpha(activeAlpha);
                        markerOuterCirclePaint.setAlpha(activeAlpha);

                        groupMarkerOuterCirclePaint.setAlpha(activeAlpha);
                        groupMarkerOuterCirclePaint.setStrokeWidth(groupMarkerStrokeWidth);
                        groupMarkerInnerCirclePaint.setAlpha(groupMarkerActiveAlpha);
                        groupMarkerInnerCirclePaint.setStrokeWidth(groupMarkerInnerStrokeWidth);

                        textPaint.setAlpha(activeAlpha);
                        // In this mode the text size follows selectedMarkerIndex, while the circle
                        // sizes follow the highlighted index.
                        textPaint.setTextSize(index == selectedMarkerIndex ? markerTextSizeSelected :markerTextSize);

                        if (marker.getGroupMarkers().size() > 0 ) {
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, grMar, markerPaint);
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, grMarInBRad, groupMarkerInnerCirclePaint);
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, grMarBor, groupMarkerOuterCirclePaint);
                            // Only the highlighted group shows its members, filled with the
                            // group's colour, over the dark zone rectangle.
                            if(index == selectedIndex){
                                drawGroupZone(canvas, marker);
                                textPaint.setTextSize(markerTextSize);
                                markerOuterCirclePaint.setStrokeWidth(markerStrokeWidthUnSelected);
                                for (WheelMarker subMarker : marker.getGroupMarkers()) {
                                    canvas.drawCircle(subMarker.getCenter().x, subMarker.getCenter().y, markerRadius + 1, markerPaint);
                                    canvas.drawCircle(subMarker.getCenter().x, subMarker.getCenter().y, markerBorderRadius, markerOuterCirclePaint);
                                    drawTextOnCircle(canvas, subMarker);
                                }
                            }
                        }else {
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, mar, markerPaint);
                            canvas.drawCircle(marker.getCenter().x, marker.getCenter().y, marBor, markerOuterCirclePaint);
                            drawTextOnCircle(canvas, marker);
                        }
                    }
                    index++;
                }
            }
        }

        private void drawTextOnCircle(Canvas canvas, WheelMarker subMarker){
            String text = String.valueOf(subMarker.getZoneId());
            int yPos = (int) ((subMarker.getCenter().y) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
            canvas.save();
            canvas.rotate(180, subMarker.getCenter().x, subMarker.getCenter().y);
            canvas.drawText(text, subMarker.getCenter().x, yPos, textPaint);
            canvas.restore();
        }

        /**
         * Draws the backdrop behind an open group's members, stretching from the group to its last
         * member. It runs along x when the group is near the x = 0 edge and along y otherwise,
         * matching setMarkerAndSubmarkersLocation. The group must have at least one member.
         */
        private void drawGroupZone(Canvas canvas, WheelMarker tempMarker){

            PointF center = tempMarker.getCenter();
            int subMarkerSize  =  tempMarker.getGroupMarkers().size();
            float rectLeft, rectTop, rectRight, rectBottom;
            if(tempMarker.getCenter().x - (groupMarkerPaddingH *2) - groupMarkerStrokeWidth <= 0){
                rectLeft = center.x - groupMarkerBorderRadiusSelected - groupMarkerPaddingV;
                rectTop = center.y - markerBorderRadius - groupMarkerPaddingH;
                rectRight = tempMarker.getGroupMarkers().get(subMarkerSize - 1).getCenter().x + (groupMarkerPaddingV * 2) + markerBorderRadius;
                rectBottom = center.y + markerBorderRadius + groupMarkerPaddingH;
            }else {
                rectLeft = center.x - groupMarkerBorderRadiusSelected - groupMarkerPaddingH;
                rectTop = center.y - groupMarkerBorderRadiusSelected - groupMarkerPaddingV;
                rectRight = center.x + groupMarkerBorderRadiusSelected + groupMarkerPaddingH;
                rectBottom = tempMarker.getGroupMarkers().get(subMarkerSize - 1).getCenter().y + (groupMarkerPaddingV * 2) + markerBorderRadius;
            }
            oval.set(rectLeft,rectTop,rectRight,rectBottom);
            canvas.drawRoundRect(oval, groupMarkerZoneRadius, groupMarkerZoneRadius, groupZonePaint);
        }

        /**
         * Fills a triangle from the two tangent points on the marker's outline to the corner
         * origin, giving a translucent spoke from the marker to the wheel's centre. markerAngle
         * converts atan2's result to degrees and back, so it is simply the angle in radians.
         */
        private void drawShadowFromMarkerToArcCenter(WheelMarker tempMarker, float groupSelectedRad, Canvas canvas){
            double magnitude = Math.sqrt((tempMarker.getCenter().x * tempMarker.getCenter().x) + (tempMarker.getCenter().y * tempMarker.getCenter().y));
            double markerAngle = Math.toRadians(Math.atan2(tempMarker.getCenter().y, tempMarker.getCenter().x) * 180 / (Math.PI));
            // The two points sit ±asin(r/d) around the marker's direction, so the spoke wraps the
            // marker's outline. With d = 100 and r = 20 this is about 11.5°. Both points use
            // the tangent length √(d² − r²) ≈ 98. It needs d > r, or asin returns NaN.
            double markerOuterRadAngle = Math.asin(groupSelectedRad /magnitude);
            double xTexForAngle = Math.sqrt((magnitude * magnitude) - (groupSelectedRad * groupSelectedRad));
            PointF firstRightAngleIntersection = new PointF((float)(xTexForAngle*Math.cos(markerAngle-markerOuterRadAngle)),(float)(xTexForAngle* Math.sin(markerAngle-markerOuterRadAngle)));
            PointF secondRightAngleIntersection = new PointF((float)(xTexForAngle* Math.cos(markerAngle+markerOuterRadAngle)),(float)(xTexForAngle* Math.sin(markerAngle+markerOuterRadAngle)));

            Path x = new Path();
            x.moveTo(firstRightAngleIntersection.x, firstRightAngleIntersection.y);
            x.lineTo(secondRightAngleIntersection.x, secondRightAngleIntersection.y);
            x.lineTo(0, 0);
            canvas.drawPath(x, spokePaint);
        }

        /**
         * Converts event coordinates into the wheel frame: the distance from the right edge
         * becomes x, and the distance from the bottom becomes y, floored at 0. An event the
         * detector reports as consumed stops here; finger up is otherwise handled below.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = Math.abs(px - event.getX());
            touchY = Math.max(0, py - event.getY());

            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            // Finger up ends any slider or colour writing, then finishes a drag. On an overlap,
            // the dragged marker joins the target group; otherwise any provisional group is
            // undone. The drag state is then reset and the markers are persisted through the
            // handler.
            if (event.getAction() == MotionEvent.ACTION_UP){
                palette.stopWriteColor();
                stopSliderChangeTimer();
                stopWriteAnimationTimer();
                isTapUp = true;
                isSliderButtonPressed = false;
                // During a drag, isInMarker reports a hit wherever the finger is, so the drop
                // logic runs at any lift point.
                if(isInMarker(touchX, touchY)){
                    if(isCollisionDetected){
                        collisionDetectedAndTapUp();
                        moveMarkerAndItsSubMarker();
                    }else{
                        collisionNotDetected();
                    }
                    enableMarkerGroup = false;
                    markerHandler.postInvalidate();
                }
                stopGroupTimer();
                isMarkerDragStarted = false;
                focusedMarkerToDrag = -1;
                handler.post(updateMarkers);
                WheelMarker marker;
                if (wheelMarkers.size() > 0 && selectedMarkerIndex < wheelMarkers.size()) {
                    marker = new WheelMarker(wheelMarkers.get(selectedMarkerIndex));
                    // The check works on a copy of the selected marker; only Mono markers with
                    // Breath or Strobe call palette.setBaseAnimation.
                    if(marker.getWheelType() == WheelType.Mono && marker.getAnimationType() != AnimationType.Solid) {
                        palette.setBaseAnimation();
                    }
                }
            }
            // Returns true in every case, so the view keeps receiving the rest of the gesture.
            return true;
        }
    }

    /**
     * With no markers, the selection opens on the Color wheel at index 0.
     */
    private void openFavoriteAndWheelSelection(){
        if(wheelMarkers.size() > 0){
            WheelType tempType = wheelMarkers.get(selectedMarkerIndex).getWheelType();
            palette.showFavoriteAndWheelSelection(tempType, selectedMarkerIndex);
        }else{
            palette.showFavoriteAndWheelSelection(WheelType.Color, 0);
        }
    }

    GestureDetector gestureDetector;

    /**
     * Gesture callbacks read touchX and touchY, which onTouchEvent sets before handing the event
     * to the detector.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            isTapUp = false;
            if (plusButtonPressed(touchX, touchY)){
                AddDefaultFavoriteColors addDefFav = new AddDefaultFavoriteColors(palette.getActivity(),wheelMarkers, plusButtonArcRadius,wheelRadius);
                addDefFav.addDefaultFavorites();
                openFavoriteAndWheelSelection();
                // Returning false tells the detector this down was not consumed.
                return false;
            }
            if(sliderButtonPressed(touchX, touchY)){
                isSliderButtonPressed = true;
                startSlider();
                return true;
            }
            if(wheelMarkers.size() == 0 || selectedMarkerIndex == -1 || selectedMarkerIndex > wheelMarkers.size())
                return true;
            // Brings the wheel type in line with the selected marker before the hit tests.
            checkForWheelStatus();
            // || short-circuits, so a marker hit updates selectedMarkerIndex before isInWheel is
            // tried.
            if(isInMarker(touchX, touchY) || isInWheel(touchX, touchY)){

                WheelMarker tempMarker = wheelMarkers.get(Math.min(selectedMarkerIndex,wheelMarkers.size()-1) );
                tempMarker.setRadius(markerRadiusSelected);
                tempMarker.setTextSize(markerTextSizeSelected);
                palette.setAnimationType(tempMarker.getAnimationType());
                changeSliderType(tempMarker.getAnimationType());
                if (wheelType != tempMarker.getWheelType()) {
                    selectedColor = wheelMarkers.get(Math.min(selectedMarkerIndex, wheelMarkers.size()-1) ).getMarkerBaseColor();
                    changeWheelType(tempMarker.getWheelType());
                }
                // Removing and re-adding moves the marker to the end of the list.
                if(wheelMarkers.size() > selectedMarkerIndex)
                    wheelMarkers.remove(selectedMarkerIndex);
                wheelMarkers.add(tempMarker);
                selectedMarkerIndex = wheelMarkers.size() - 1;
                focusedMarkerToDrag = selectedMarkerIndex;
                // Moves the marker to the touch point straight away.
                moveMarkerAndItsSubMarker();
                markerHandler.postInvalidate();
                initiateSlider();
                slider.postInvalidate();
            }
            if(isMarkerGroupOpen()){
                closeMarkerGroup();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if(!isInMarker(touchX, touchY) || wheelMarkers.size() <= 0 || selectedMarkerIndex >= wheelMarkers.size())
                return;
            if(wheelMarkers.get(Math.min(selectedMarkerIndex,wheelMarkers.size()-1)).getGroupMarkers().size() > 0){
                expandGropuMarker = true;
                setMarkerAndSubmarkersLocation(selectedMarkerIndex);
                markerHandler.postInvalidate();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            isTapUp = false;
            if(isSliderButtonPressed){
                startSlider();
            }else{
                if( selectedMarkerIndex != -1) {
                    checkForWheelStatus();
                    moveMarkerAndItsSubMarker();
                }
                if(!isInMarker(touchX,touchY) || !isInWheel(touchX,touchY) || isInPlusButtonWheel(touchX,touchY))
                    return false;

                if(selectedMarkerIndex == -1 || wheelMarkers.size() == 0)
                    return false;

                WheelMarker tempMarker = wheelMarkers.get(Math.min(selectedMarkerIndex,wheelMarkers.size()-1) );
                if(!isCollisionDetected)// check with all list
                    checkForEnableMarkerGroup();
                else{
                    PointF tr = tempMarker.getCenter();
                    float tm = tempMarker.getRadius();
                    PointF md = wheelMarkers.get(Math.min(bottomMarkerIndex, wheelMarkers.size()-1)).getCenter();
                    float mm = wheelMarkers.get(Math.min(bottomMarkerIndex,wheelMarkers.size()-1)).getRadius();
                    if(!checkForMarkerCollision(tr, tm, md, mm)){
                        collisionNotDetected();
                        enableMarkerGroup = false;
                        isCollisionDetected = false;
                        bottomMarkerIndex = 0;
                        stopGroupTimer();
                        System.out.println("Collision not detected");
                    }
                }
                markerHandler.postInvalidate();
                slider.postInvalidate();
            }

            return false;
        }
    }

    /**
     * Posts updateMarkers on finger up. It is bound to the looper of the thread that builds this
     * view.
     */
    Handler handler = new Handler();

    Timer writeFavoriteColorTimer = null;
    /**
     * Sends one queued favourite colour every 50 ms from a Timer thread. It is synchronized with
     * stopFavoriteColorTimer, which the task itself calls once the queue is empty.
     */
    private synchronized void startFavoriteColorTimer()
    {
        writeFavoriteColorTimer = new Timer();
        favoriteColorTimerTask = new WriteFavoriteColorTimerTask();
        writeFavoriteColorTimer.schedule(favoriteColorTimerTask,0,50);
    }

    /**
     * Returns at once when no favourite writer is running.
     */
    private synchronized void stopFavoriteColorTimer()
    {
        if( writeFavoriteColorTimer ==null){
            return;
        }
        writeFavoriteColorTimer.cancel();
        writeFavoriteColorTimer = null;
        favoriteColorTimerTask.cancel();
        favoriteColorTimerTask = null;
    }

    WriteFavoriteColorTimerTask favoriteColorTimerTask = null;
    List<WheelMarker> favoriteMarkers = new CopyOnWriteArrayList<>();
    /**
     * Each tick takes the first queued marker, computes its output colour, writes it, and then
     * removes it. Kelvin and Color markers are scaled by brightness only in Solid mode and sent at
     * full level otherwise; Mono sends a level of (N − sector) × 255/N.
     */
    private class WriteFavoriteColorTimerTask extends TimerTask{
        @Override
        public void run() {
            if(favoriteMarkers.size() == 0) {
                stopFavoriteColorTimer();
                return;
            }
            WheelMarker marker = favoriteMarkers.get(0);
            int brightness = 0;
            if(marker.getWheelType() == WheelType.Kelvin)
                brightness = XKGColors.getColorWithBrightness
                        (marker.getAnimationType() == AnimationType.Solid ? marker.getBrightness() : 1,
                                XKGColors.kelvinToUIColor(marker.getBaseColorBrightness()));
            else if(marker.getWheelType() == WheelType.Color) {
                // For Color favorites, the selected marker's color is overwritten with its own
                // brightness-scaled color when that marker is written.
                brightness = XKGColors.getColorWithBrightness(marker.getAnimationType() == AnimationType.Solid ? marker.getBrightness() : 1, marker.getColor());
                if(wheelMarkers.indexOf(marker) == selectedMarkerIndex)
                    wheelMarkers.get(selectedMarkerIndex).setColor(brightness);
            }
            else
                brightness = (int)((WheelType.getTotalNumberOfSectors(WheelType.Mono) - marker.getBaseColorBrightness())*255f/ WheelType.getTotalNumberOfSectors(WheelType.Mono));
            palette.writeColors(brightness, marker);
            favoriteMarkers.remove(0);
        }
    }

    /**
     * Applies a saved favourite circle. The wheel's markers of the matching kind, sorted by zone
     * id, take the favourite markers' centres, colours, animation and brightness in turn, cycling
     * when there are more markers than favourites. For example, 5 markers over 2 favourites use
     * favourites 0, 1, 0, 1, 0. The result is persisted, the last marker is selected, and the
     * markers are queued for the favourite writer.
     */
    public void changeMarkersOnFavWheelSelection(Context context, int id){
        FavoriteCircle circle = db.getFavoriteCircleById(id);
        List<WheelMarker> favoriteMarkers = circle.getMarkers();
        List<WheelMarker> tempList = new ArrayList<>();
        if(wheelMarkers.size() == 0 || favoriteMarkers.size()==0)
            return;
        // In zone order, as the wheel's markers are sorted below, so each zone gets back the color it
        // was saved with.
        Collections.sort(favoriteMarkers, new CustomComparator());
        WheelType tempWheelType = null;
          switch (circle.getFavoriteCircleType()){
              case Mono:
                tempWheelType = WheelType.Mono;
                // The Mono case works on copies. They are put back with indexOf, which matches by
                // WheelMarker.equals, and a copy with no match is not put back.
                for (WheelMarker marker : wheelMarkers) {
                    if(marker.getWheelType() == WheelType.Mono){
                        tempList.add(new WheelMarker(marker));
                    }
                }
                Collections.sort(tempList, new CustomComparator());
                  SharedPreferences sharedpreferences = mContext.getSharedPreferences(XKGPreference.MelmeFenPreference,
                          Context.MODE_PRIVATE);
                  // The mono base colour comes from the stored enum name, and is White when none
                  // is saved.
                  String led = sharedpreferences.getString("MonoLedColor", null);
                MonoWheelColor colors = led == null ? MonoWheelColor.White  : MonoWheelColor.valueOf(led);
                for(int i=0; i<tempList.size(); i++){
                    int favoriteMarkerCount = i%favoriteMarkers.size();
                    WheelMarker marker = tempList.get(i);

                    marker.setMarkerBaseColor(colors);
                    marker.setCenter(favoriteMarkers.get(favoriteMarkerCount).getCenter());
                    marker.setAnimationType(favoriteMarkers.get(favoriteMarkerCount).getAnimationType());
                    marker.setBrightness(favoriteMarkers.get(favoriteMarkerCount).getBrightness());
                    marker.setBaseColorBrightness(favoriteMarkers.get(favoriteMarkerCount).getBaseColorBrightness());
                    int color = getMarkerColor(marker, WheelType.Mono, marker.getCenter().x ,marker.getCenter().y);
                    marker.setColor(color);
                    if(marker.getGroupMarkers().size() > 0) {
                        for (WheelMarker subMarker : marker.getGroupMarkers()) {
                            subMarker.setMarkerBaseColor(colors);
                            subMarker.setCenter(favoriteMarkers.get(favoriteMarkerCount).getCenter());
                            subMarker.setAnimationType(favoriteMarkers.get(favoriteMarkerCount).getAnimationType());
                            subMarker.setBrightness(favoriteMarkers.get(favoriteMarkerCount).getBrightness());
                            subMarker.setBaseColorBrightness(favoriteMarkers.get(favoriteMarkerCount).getBaseColorBrightness());
                        }
                    }
                    tempList.set(i, marker);
                }
                  // The Mono and Kelvin cases append to any markers still waiting in the queue.
                  this.favoriteMarkers.addAll(tempList);
                for(WheelMarker marker : tempList){
                    int indexToReplace = wheelMarkers.indexOf(marker);
                    if(indexToReplace != -1)
                        wheelMarkers.set(indexToReplace, marker);
                }
                break;
              case Kelvin:
                tempWheelType = WheelType.Kelvin;
                // The Kelvin and RGB cases change every non-Mono marker in place, so the list
                // already holds the new values before the set loop below.
                for (WheelMarker marker : wheelMarkers) {
                    if(marker.getWheelType() != WheelType.Mono){
                        marker.setWheelType(WheelType.Kelvin);
                        tempList.add(marker);
                    }
                }
                Collections.sort(tempList, new CustomComparator());
                for(int i=0; i<tempList.size(); i++){
                    int favoriteMarkerCount = i%favoriteMarkers.size();
                    int markerColor = favoriteMarkers.get(favoriteMarkerCount).getColor();
                    WheelMarker marker = tempList.get(i);
                    marker.setColor(markerColor);
                    marker.setCenter(favoriteMarkers.get(favoriteMarkerCount).getCenter());
                    // The angle is taken once the marker stands at the favorite's center, so the
                    // sector is the favorite's.
                    double angle1 = Math.atan2(marker.getCenter().y,marker.getCenter().x) * 180 / Math.PI;
                    marker.setBaseColorBrightness(getKelvinSectorForColorFromAngle(angle1));
                    marker.setAnimationType(favoriteMarkers.get(favoriteMarkerCount).getAnimationType());
                    marker.setBrightness(favoriteMarkers.get(favoriteMarkerCount).getBrightness());
                    if(marker.getGroupMarkers().size() > 0){
                        for (WheelMarker subMarker : marker.getGroupMarkers()){
                            // Kelvin members are placed on the rim at the favourite's angle, while
                            // the group takes the favourite's centre as is.
                            PointF subMarkers = XKGUtil.getPointFromAngle(angle1, wheelRadius);
                            subMarker.setColor(markerColor);
                            subMarker.setCenter(subMarkers);
                            subMarker.setBaseColorBrightness(getKelvinSectorForColorFromAngle(angle1));
                            subMarker.setAnimationType(favoriteMarkers.get(favoriteMarkerCount).getAnimationType());
                            subMarker.setBrightness(favoriteMarkers.get(favoriteMarkerCount).getBrightness());
                        }
                    }
                    tempList.set(i, marker);
                }
                this.favoriteMarkers.addAll(tempList);
                for(WheelMarker marker : tempList){
                    int indexToReplace = wheelMarkers.indexOf(marker);
                    if(indexToReplace != -1)
                        wheelMarkers.set(indexToReplace, marker);
                }
                break;
              case RGB:
                tempWheelType = WheelType.Color;
                for (WheelMarker marker : wheelMarkers) {
                    if(marker.getWheelType() != WheelType.Mono){
                        marker.setWheelType(WheelType.Color);
                        tempList.add(marker);
                    }
                }
                Collections.sort(tempList, new CustomComparator());
                  for(int i=0; i<tempList.size(); i++){
                    int favoriteMarkerCount = i%favoriteMarkers.size();
                    int markerColor = favoriteMarkers.get(favoriteMarkerCount).getColor();
                    WheelMarker marker = tempList.get(i);
                    marker.setColor(markerColor);
                    marker.setCenter(favoriteMarkers.get(favoriteMarkerCount).getCenter());
                    marker.setAnimationType(favoriteMarkers.get(favoriteMarkerCount).getAnimationType());
                    marker.setBrightness(favoriteMarkers.get(favoriteMarkerCount).getBrightness());
                    marker.setBaseColorBrightness(favoriteMarkers.get(favoriteMarkerCount).getBaseColorBrightness());
                    if(marker.getGroupMarkers().size() > 0) {
                        for (WheelMarker subMarker : marker.getGroupMarkers()) {
                            subMarker.setColor(markerColor);
                            subMarker.setCenter(favoriteMarkers.get(favoriteMarkerCount).getCenter());
                            subMarker.setAnimationType(favoriteMarkers.get(favoriteMarkerCount).getAnimationType());
                            subMarker.setBrightness(favoriteMarkers.get(favoriteMarkerCount).getBrightness());
                            subMarker.setBaseColorBrightness(favoriteMarkers.get(favoriteMarkerCount).getBaseColorBrightness());
                        }
                    }
                    tempList.set(i, marker);
                  }
                  // The RGB case replaces the queue instead of appending to it.
                  this.favoriteMarkers = new CopyOnWriteArrayList<>(tempList);
                for(WheelMarker marker : tempList){
                    int indexToReplace = wheelMarkers.indexOf(marker);
                    if(indexToReplace != -1)
                        wheelMarkers.set(indexToReplace, marker);
                }
                break;
        }

        if(tempWheelType != null && wheelType != tempWheelType) {
                wheelType = tempWheelType;
                AppGlobal.lastSelectedWheelType = wheelType;
            }
        // Persists and reloads, selects the last marker, and places the slider for it.
        db.deleteAllWheelMarkers();
        for (WheelMarker marker : wheelMarkers ) {
            db.addWheelMarker(marker);
        }
        wheelMarkers = db.getWheelMarkers();
        selectedMarkerIndex = wheelMarkers.size() - 1;
        initiateSlider();
        colorWheelView.postInvalidate();
        // The queued favourite colours go out one every 50 ms.
        stopFavoriteColorTimer();
        startFavoriteColorTimer();
    }

     /**
      * Persists the whole list. It is posted from finger up, so the write runs after the touch
      * handling has returned.
      */
     Runnable updateMarkers = new Runnable() {
         @Override
         public void run() {
             db.deleteAllWheelMarkers();
             for (WheelMarker marker : wheelMarkers ) {
                 db.addWheelMarker(marker);
             }
             wheelMarkers = db.getWheelMarkers();
         }
     };

    /**
     * Compares zone ids as text, so "10" sorts before "2".
     */
    public class CustomComparator implements Comparator<WheelMarker> {
        @Override
        public int compare(WheelMarker o1, WheelMarker o2) {
            return String.valueOf(o1.getZoneId()).compareTo(String.valueOf(o2.getZoneId()));
        }
    }

    private boolean isMarkerGroupOpen(){
        return expandGropuMarker;
    }

    private void closeMarkerGroup(){
        expandGropuMarker = false;
        markerHandler.postInvalidate();
    }

    Timer enableGroupTimer, expandGroupTimer;

    /**
     * A one-shot task that turns grouping on 1.5 s after an overlap begins.
     */
    private void startGroupTimer(){
        enableGroupTimer = new Timer();
        enableGroupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                enableMarkerGroup = true;
            }
        },1500);
    }

    /**
     * Cancels any pending turn-on and switches grouping off. The cancelled Timer stays in the
     * field, and startGroupTimer builds a new one each time.
     */
    private void stopGroupTimer(){
        if(enableGroupTimer == null){
            return;
        }
        enableGroupTimer.cancel();
        enableMarkerGroup = false;
    }

    /**
     * Switches Mono zones. The sector equal to the Mono count, which is the 0° edge, turns the
     * zone off with brightness 0; any other sector turns it on with brightness 1. The selected
     * marker and its matching members store the sector.
     */
    private void checkForMonoZone(int pos){
        boolean value = true;
        if(pos == WheelType.getTotalNumberOfSectors(WheelType.Mono)){
            value = false;
        }
        WheelMarker zone = wheelMarkers.get(selectedMarkerIndex);
        List<WheelMarker> markerlist = zone.getGroupMarkers();
        if(markerlist.size() > 0) {
            for (WheelMarker marker : markerlist) {
                for(MelmeFenController controller : AppGlobal.melmefenControllers){
                    if(marker.getDeviceAddress().equals(controller.getBluetoothDevice().getAddress())){
                        if(marker.getZoneType() == 1){
                            controller.setEnableZone1(value);
                        }
                        if(marker.getZoneType() == 2){
                            controller.setEnableZone2(value);
                        }
                        marker.setBaseColorBrightness(pos);
                        marker.setBrightness(value ? 1 : 0);
                    }
                }
            }
        }else{
            for(MelmeFenController controller : AppGlobal.melmefenControllers){
                if(controller.getBluetoothDevice().getAddress().equals(zone.getDeviceAddress())){
                    if(zone.getZoneType() == 1){
                        controller.setEnableZone1(value);
                    }
                    if(zone.getZoneType() == 2){
                        controller.setEnableZone2(value);
                    }
                }
            }
        }
        zone.setBaseColorBrightness(pos);
        zone.setBrightness(value ? 1 : 0);

    }

    /**
     * Makes the wheel type match the selected marker, and for Mono also its base colour, then
     * refreshes the slider. With no valid selection it does nothing.
     */
    private void checkForWheelStatus(){
        if(wheelMarkers.size() == 0 || selectedMarkerIndex > wheelMarkers.size() - 1)
            return;
        WheelMarker zone = wheelMarkers.get(selectedMarkerIndex);
        switch (zone.getWheelType()){
            case Mono:
                if(wheelType != WheelType.Mono || (selectedColor != wheelMarkers.get(selectedMarkerIndex).getMarkerBaseColor())){
                    selectedColor = wheelMarkers.get(selectedMarkerIndex).getMarkerBaseColor();
                    initiateSlider();
                    changeWheelType(WheelType.Mono);
                    slider.postInvalidate();
                }                break;
            case Color:
                if(wheelType != WheelType.Color){
                    initiateSlider();
                    changeWheelType(WheelType.Color);
                    slider.postInvalidate();
                }
                break;
            case Kelvin:
                if(wheelType != WheelType.Kelvin){
                    initiateSlider();
                    changeWheelType(WheelType.Kelvin);
                    slider.postInvalidate();
                }
                break;
        }
    }

    /**
     * Only a single marker can start a grouping. The first other marker of the same wheel type
     * whose circle overlaps becomes the target. A target group is only highlighted, while a single
     * target is wrapped into a provisional group at once. The 1.5 s timer then turns grouping on
     * again.
     */
    private void checkForEnableMarkerGroup()
    {
        WheelMarker temptMarker = wheelMarkers.get(selectedMarkerIndex);
        if(temptMarker.getGroupMarkers().size() > 0)
            return;
        for(int i=0; i<wheelMarkers.size(); i++){

            if(i != selectedMarkerIndex){
                WheelMarker tempMarkerToFlikerString = wheelMarkers.get(i);
                if(tempMarkerToFlikerString.getWheelType() == temptMarker.getWheelType()){
                    PointF tr = temptMarker.getCenter();
                    float tm = temptMarker.getRadius();
                    PointF md = tempMarkerToFlikerString.getCenter();
                    float mm = tempMarkerToFlikerString.getRadius();
                    if(checkForMarkerCollision(tr,tm, md, mm)){
                        bottomMarkerIndex = i;
                        isCollisionDetected = true;
                        if (wheelMarkers.get(i).getGroupMarkers().size() > 0) {// Group on group Collison detected
                            enableMarkerGroupForGroupMarker();
                        } else {// single on single marker detected
                            enableMarkerGroupForSingleMarker();

                        }
                        startGroupTimer();
                        System.out.println("Collision detected");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Two circles overlap when the squared distance between centres is below the squared sum of
     * radii. Radii 20 and 20 with centres 30 apart give 900 < 1600, an overlap; exactly 40 apart
     * does not count.
     */
    private boolean checkForMarkerCollision(PointF tPoint, float tRad,PointF mPoint, float mRad)
    {
        float distanceX = mPoint.x - tPoint.x, distanceY = mPoint.y - tPoint.y, totalRadius = tRad + mRad;
        return (distanceX*distanceX + distanceY*distanceY) < totalRadius * totalRadius;
    }

    private void enableMarkerGroupForGroupMarker(){
        enableMarkerGroup = true;
        isCollisionDetected = true;
        enableSingleMarkerGroup = false;
        markerHandler.postInvalidate();
    }

    /**
     * Builds a parent that copies the target's colours, sector, type, device, animation, speed and
     * brightness, and puts it in the target's list slot at the old centre. The target becomes its
     * only member, shifted aside by temptDiff. It is flagged with isGroupMarker false so that
     * collisionNotDetected can undo the group or collisionDetectedAndTapUp can make it permanent.
     */
    private void enableMarkerGroupForSingleMarker(){
        WheelMarker tempMarker = wheelMarkers.get(bottomMarkerIndex);
        tempMarker.setIsGroupMarker(false);
        tempMarker.setRadius(markerRadiusSelected);
        tempMarker.setTextSize(markerTextSizeSelected);
        WheelMarker tempMarker2 = new WheelMarker();
        tempMarker2.setCenter(tempMarker.getCenter());
        tempMarker2.setRadius(markerRadiusSelected);
        tempMarker2.setMarkerBaseColor(tempMarker.getMarkerBaseColor());
        tempMarker2.setColor(tempMarker.getColor());
        tempMarker2.setBaseColorBrightness(tempMarker.getBaseColorBrightness());
        tempMarker2.setWheelType(tempMarker.getWheelType());
        tempMarker2.setDeviceAddress(tempMarker.getDeviceAddress());
        tempMarker2.setAnimationType(tempMarker.getAnimationType());
        tempMarker2.setSpeed(tempMarker.getSpeed());
        tempMarker2.setBrightness(tempMarker.getBrightness());
        float temptDiff = markerBorderRadius*2 + (groupMarkerPaddingV*2) +
                (groupMarkerBorderRadiusSelected-markerBorderRadius);// this is used to draw offset circles out
        // The same x = 0 edge test as the layout code decides whether the member is shifted along
        // x or along y.
        if(tempMarker.getCenter().x - (groupMarkerPaddingH *2) - groupMarkerStrokeWidth <= 0) // horizontal
            tempMarker.setCenter(new PointF(tempMarker.getCenter().x + temptDiff, tempMarker.getCenter().y ));
        else {// vertical
            tempMarker.setCenter(new PointF(tempMarker.getCenter().x, tempMarker.getCenter().y + temptDiff));
        }
        tempMarker2.getGroupMarkers().add(tempMarker);
        wheelMarkers.set(bottomMarkerIndex, tempMarker2);

        enableSingleMarkerGroup = true;
        enableMarkerGroup = true;
        isCollisionDetected = true;
    }

    /**
     * Counts sectors down from the 0° edge. With 15 sectors of 6°, 0° gives 15, 40° gives 9 and
     * 89° gives 1. The sector width uses the Mono count, but the subtraction uses numberOfSectors,
     * the count of the wheel drawn last.
     */
    private int getMonoSectorForColorFromAngle(double angleDegree)
    {
        return (int)(Math.abs(Math.floor(angleDegree / (arcSweepAngle / WheelType.getTotalNumberOfSectors(WheelType.Mono)))-numberOfSectors));
    }

    /**
     * Counts sectors up from 0°. With 15 sectors of 6°, 40° gives 6; a negative angle would give a
     * negative sector.
     */
    private int getKelvinSectorForColorFromAngle(double angleDegree)
    {
        return (int)(Math.floor(angleDegree / (arcSweepAngle / WheelType.getTotalNumberOfSectors(WheelType.Kelvin))));
    }
    /**
     * Uses the same floor mapping as the Kelvin one, with the Color wheel's sector count.
     */
    private int getColorSectorForColorFromAngle(double angleDegree)
    {
        return (int)(Math.floor(angleDegree / (arcSweepAngle / WheelType.getTotalNumberOfSectors(WheelType.Color))));
    }

    /**
     * Moves the selected marker to the touch and writes its new colour, but only while a drag is
     * focused. Mono and Kelvin markers ride the rim at the touch angle and change only before
     * finger up. Color markers follow the finger inside the wheel, are pushed out of the
     * plus-button band, and go to the rim when outside the wheel. The group's members are laid out
     * again afterwards.
     */
    private void moveMarkerAndItsSubMarker()
    {
        if(focusedMarkerToDrag != -1) {
            if(wheelMarkers.size() == 0 || selectedMarkerIndex >= wheelMarkers.size()) return;
            int index = selectedMarkerIndex;
            if(index < 0) return;

            WheelMarker tempMarker = wheelMarkers.get(index);
            tempMarker.setTextSize(markerTextSizeSelected);
            tempMarker.setRadius(markerRadiusSelected);

            double angle = Math.atan2(touchY, touchX) * 180 / (Math.PI);
            Log.d("movemarker", String.format("%f", (float) angle));
            switch (tempMarker.getWheelType()) {
                case Mono:
                    if (!isTapUp && focusedMarkerToDrag != -1) {
                        int brightnessColor = getMarkerColor(tempMarker, WheelType.Mono, touchX, touchY);
                        int finalIndex = getMonoSectorForColorFromAngle(angle);

                        wheelMarkers.get(index).setColor(brightnessColor);
                        wheelMarkers.get(index).setBaseColorBrightness(finalIndex);
                        List<WheelMarker> temptMarkerList = wheelMarkers.get(index).getGroupMarkers();
                        for (WheelMarker w : temptMarkerList) {
                            w.setColor(brightnessColor);
                            w.setBaseColorBrightness(finalIndex);
                        }

                        // The Mono level word: with 15 sectors, sector 9 gives 102, and sector 15,
                        // the 0° edge, gives 0.
                        int monoColorWord = (int) ((WheelType.getTotalNumberOfSectors(WheelType.Mono) - finalIndex)*255f/WheelType.getTotalNumberOfSectors(WheelType.Mono));
                        moveMarkerOnCircumference(angle);
                        // Zone switching runs after the move, and the level is written last with
                        // the marker's updated sector.
                        checkForMonoZone(finalIndex);

                        palette.writeColors(monoColorWord, wheelMarkers.get(index));
                    }
                    break;
                case Kelvin:
                    if (!isTapUp && focusedMarkerToDrag != -1) {
                        int color = getMarkerColor(null, WheelType.Kelvin, touchX, touchY);
                        int finalIndex = getKelvinSectorForColorFromAngle(angle);

                        wheelMarkers.get(index).setColor(color);
                        wheelMarkers.get(index).setBaseColorBrightness(finalIndex);
                        // The sector index itself is passed to kelvinToUIColor, as everywhere else
                        // a stored Kelvin sector is turned into a colour.
                        int kelvinColor =  XKGColors.kelvinToUIColor(finalIndex);
                        float brightness = wheelMarkers.get(index).getAnimationType() == AnimationType.Solid ? wheelMarkers.get(index).getBrightness() : 1;
                        int colorWithBrightness = XKGColors.getColorWithBrightness(brightness,kelvinColor);
                        List<WheelMarker> temptMarkerList = wheelMarkers.get(index).getGroupMarkers();
                        for (WheelMarker w : temptMarkerList) {
                            w.setColor(color);
                            w.setBaseColorBrightness(finalIndex);

                        }
                        palette.writeColors(colorWithBrightness, wheelMarkers.get(index));

                        moveMarkerOnCircumference(angle);

                    }
                    break;
                case Color: {
                    int color = getMarkerColor(null, WheelType.Color, touchX, touchY);
                    float brightness = wheelMarkers.get(index).getAnimationType() == AnimationType.Solid ? wheelMarkers.get(index).getBrightness() : 1;
                    int colorWithBrightness = XKGColors.getColorWithBrightness(brightness,color);
                    wheelMarkers.get(index).setColor(color);
                    List<WheelMarker> temptMarkerList = wheelMarkers.get(index).getGroupMarkers();
                    for (WheelMarker w : temptMarkerList) {
                        w.setColor(color);
                    }
                    palette.writeColors(colorWithBrightness, wheelMarkers.get(index));
                    if (isInWheel(touchX, touchY)) {
                        if(isInPlusButtonWheel(touchX, touchY)) {
                            // Inside the plus-button band, the marker is pushed out to the band's
                            // edge at the same angle.
                            PointF newPoint = XKGUtil.getPointFromAngle(angle, plusButtonArcRadius+markerRadiusSelected);
                            wheelMarkers.get(index).setCenter(newPoint);
                        }else{
                            wheelMarkers.get(index).setCenter(new PointF(touchX, touchY));
                        }
                    }
                    else if(!isTapUp && focusedMarkerToDrag != -1 && !isInWheel(touchX, touchY))
                        moveMarkerOnCircumference(angle);
                    break;
                }
            }
            setMarkerAndSubmarkersLocation(selectedMarkerIndex);
            markerHandler.postInvalidate();
        }
    }

    /**
     * Puts the selected marker on the rim at the given angle, in degrees.
     */
    private void moveMarkerOnCircumference(double angle)
    {
        PointF newPoint = XKGUtil.getPointFromAngle(angle, wheelRadius);
        float tx = newPoint.x, ty = newPoint.y;
        wheelMarkers.get(selectedMarkerIndex).setCenter(new PointF(tx,ty));
    }

    /**
     * Undoes a provisional group. The first member still flagged false goes back to its parent's
     * centre and replaces the parent in the list.
     */
    private void collisionNotDetected(){
        if(enableSingleMarkerGroup){
            int index = 0;
            for (WheelMarker groups : wheelMarkers){
                for(WheelMarker tempMarker : groups.getGroupMarkers()){
                    if(!tempMarker.getIsGroupMarker()){
                        tempMarker.setCenter(groups.getCenter());
                        tempMarker.setIsGroupMarker(false);
                        wheelMarkers.set(index, tempMarker);
                        enableSingleMarkerGroup = false;
                        return;
                    }
                }
                index++;
            }
        }
    }

    /**
     * Lays out a group's members in a row beside it: along x when the group is within 2 ×
     * horizontal padding + stroke of the x = 0 edge, otherwise along y. The first member sits 2 ×
     * groupMarkerBorderRadiusSelected + padding from the group's centre. Each following member
     * sits one marker diameter plus stroke plus padding past the previous one.
     */
    private void setMarkerAndSubmarkersLocation(int index)
    {
        if(index == -1)
            return;
        if((wheelMarkers.get(index).getCenter().x - (groupMarkerPaddingH*2) - groupMarkerStrokeWidth) <= 0){ // Horizontal
            float y = wheelMarkers.get(index).getCenter().y;
            double diffInCircleXDist = (markerStrokeWidthUnSelected + (markerBorderRadius*2));
            for(int i=0; i < wheelMarkers.get(index).getGroupMarkers().size(); i++){
                float xdist;
                if(i == 0)
                    xdist = wheelMarkers.get(index).getCenter().x + (groupMarkerBorderRadiusSelected * (i+1)*2) + (groupMarkerPaddingV * (i+1));
                else
                    xdist = (float)(wheelMarkers.get(index).getGroupMarkers().get(i-1).getCenter().x + (diffInCircleXDist) + groupMarkerPaddingV);
                PointF point = new PointF(xdist, y);
                wheelMarkers.get(index).getGroupMarkers().get(i).setCenter(point);
            }
        }else{// Vertical
            float x = wheelMarkers.get(index).getCenter().x;
            double diffInCircleYDist = (markerStrokeWidthUnSelected + (markerBorderRadius*2));
            for(int i=0; i < wheelMarkers.get(index).getGroupMarkers().size(); i++){
                float ydist;
                if(i == 0)
                    ydist = wheelMarkers.get(index).getCenter().y + (groupMarkerBorderRadiusSelected * (i+1)*2) + (groupMarkerPaddingV * (i+1));
                else
                    ydist = (float)(wheelMarkers.get(index).getGroupMarkers().get(i-1).getCenter().y + (diffInCircleYDist) + groupMarkerPaddingV);
                PointF point = new PointF(x, ydist);
                wheelMarkers.get(index).getGroupMarkers().get(i).setCenter(point);
            }
        }
    }

    /**
     * Completes a drop. A copy of the dragged marker, taking the target's colour, sector,
     * animation, speed and brightness, is placed first in a copy of the target group. The group
     * copy takes the dragged marker's slot, and the target's slot is removed. That removal can
     * shift indices, so the selection is found again with indexOf.
     */
    private void collisionDetectedAndTapUp(){
        if(wheelMarkers.size() <= 0 || selectedMarkerIndex == -1)
            return;
        WheelMarker temptMarker = new WheelMarker(wheelMarkers.get(selectedMarkerIndex));
        temptMarker.setIsGroupMarker(true);
        temptMarker.setRadius(markerRadiusSelected);
        temptMarker.setTextSize(markerTextSizeSelected);
        WheelMarker bottomMarker = new WheelMarker(wheelMarkers.get(bottomMarkerIndex));
        bottomMarker.setWheelType(temptMarker.getWheelType());
        temptMarker.setColor(bottomMarker.getColor());
        temptMarker.setBaseColorBrightness(bottomMarker.getBaseColorBrightness());
        temptMarker.setAnimationType(bottomMarker.getAnimationType());
        temptMarker.setSpeed(bottomMarker.getSpeed());
        temptMarker.setBrightness(bottomMarker.getBrightness());
        bottomMarker.getGroupMarkers().add(0,temptMarker);
        wheelMarkers.set(selectedMarkerIndex, bottomMarker);
        wheelMarkers.remove(bottomMarkerIndex);
        selectedMarkerIndex = wheelMarkers.indexOf(bottomMarker);
        focusedMarkerToDrag = selectedMarkerIndex;
        // Members of a provisional group become permanent once the drop completes.
        if(enableSingleMarkerGroup) {
            for (WheelMarker singleMarker : wheelMarkers) {
                List<WheelMarker> subMarkerList = singleMarker.getGroupMarkers();
                for (WheelMarker subMarker : subMarkerList) {
                    if (!subMarker.getIsGroupMarker()) {
                        subMarker.setIsGroupMarker(true);
                    }
                }
            }
        }
        setMarkerAndSubmarkersLocation(selectedMarkerIndex);

        if(wheelMarkers.size() > 0 && selectedMarkerIndex >= 0 && selectedMarkerIndex < wheelMarkers.size()) {
            WheelMarker tempMarker1 = wheelMarkers.get(selectedMarkerIndex);
            List<WheelMarker> subMarkerList = tempMarker1.getGroupMarkers();
            for(WheelMarker tempMarker : subMarkerList){
                // The whole group takes the group marker's animation, which then sets the
                // palette's animation and the slider mode.
                tempMarker.setAnimationType(tempMarker1.getAnimationType());
            }
            animationType = tempMarker1.getAnimationType();
            switch (animationType){
                case Solid:
                    palette.setAnimation(AnimationType.Solid);
                    sliderType = SliderType.Brightness;
                    break;
                case Breath:
                    palette.setAnimation(AnimationType.Breath);
                    sliderType = SliderType.Speed;
                    break;
                case Strobe:
                    palette.setAnimation(AnimationType.Strobe);
                    sliderType = SliderType.Speed;
                    break;
            }
            palette.setAnimationType(animationType);
            palette.setBaseAnimation();
            initiateSlider();
            slider.postInvalidate();
            isCollisionDetected = false;
            enableSingleMarkerGroup = false;
        }
    }

    /**
     * Returns the colour for a touch point. Color uses hue from the angle and saturation from the
     * distance; Kelvin uses the touch's sector; Mono uses the sector brightness in the marker's
     * base colour, so marker must be non-null for Mono.
     */
    public int getMarkerColor(WheelMarker marker, WheelType type, float touchX, float touchY)
    {
        int color = 0;
        double angle = Math.atan2(touchY, touchX) * 180 / (Math.PI);
        switch (type){
            case Color:
                float[] hsvWheel = new float[3];
                Color.colorToHSV(Color.YELLOW, hsvWheel);
                float rotationWheel = hsvWheel[0];
                // For example, 45° gives 0.5 + 60/360 ≈ 0.667 of a turn, which is 240°, and 90°
                // wraps back to yellow.
                float hue = ((float) angle / 90 + rotationWheel / 360) % 1;

                double distToPoint = Math.sqrt(touchX * touchX + touchY * touchY);
                // Saturation is the clamped fraction of the distance from the plus-button arc to
                // the rim: 0 at or inside the arc, 1 at or beyond the rim.
                float convertedY = (float)((distToPoint - plusButtonArcRadius) / (wheelRadius - plusButtonArcRadius));
                convertedY = (float)Math.max(0.0, convertedY);
                convertedY = (float)Math.min(1.0, convertedY);

                color = Color.HSVToColor(255, new float[] {hue*360,convertedY,1.0F});
                break;
            case Kelvin:
                // The white of the touch's sector, as a drag sends it.
                color = XKGColors.kelvinToUIColor(getKelvinSectorForColorFromAngle(angle));
                break;
            case Mono:
                int finalIndex = getMonoSectorForColorFromAngle(angle);
                // With 15 sectors, a touch at 40° is sector 9, giving brightness 0.6.
                float brightness = (float) finalIndex / (float)(WheelType.getTotalNumberOfSectors(WheelType.Mono));
                color = MonoWheelColor.getUIColorForBrightness(marker.getMarkerBaseColor(), brightness);
                break;
        }
        return color;
    }

}
