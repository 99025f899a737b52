/*
 * A color-picker view group stacks three child views that share this class's fields: a hue and
 * saturation gradient, a draggable marker over it, and a strip of palette slots above a delete
 * band. Touches reach the marker view, which moves markerCenter or selects, adds and deletes
 * entries in colorPalettes. Each redraw of the marker turns its position into a color, writes it
 * into the selected entry and hands the whole list to whichever pattern object the set*Instance
 * calls chose. The draw passes set px, py, gradientHeight, totalPalette and the delete rectangle,
 * which the touch code reads afterwards. While the marker is dragged, a repeating Timer limits how
 * often the pattern's setAnimation runs.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melmefen.snowglow.NewMusicMultiColorPattern;
import com.melmefen.snowglow.NewPattern;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.SmartSensorPattern;
import com.melmefen.snowglow.helper.PatternColorPalettes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NewPatternColorsView extends BaseViewGroup {

    ColorGradient colorGradient;
    ColorPickerMarker colorPickerMarker;
    SelectedColorPalette selectedColorPalette;
    NewPattern patternObj;
    NewMusicMultiColorPattern musicPatternObj;
    SmartSensorPattern sensorPatternObj;
    PatternType patternType;
    SenderType senderType;

    /**
     * Measured width and height, overwritten by both the gradient and the palette view's onDraw;
     * every coordinate conversion divides by px.
     */
    float px, py;
    /**
     * The palette strip and the delete band have the same height, and the notch half-width equals
     * the notch height, since each pair is read from one dimension.
     */
    float paletteHeight, deleteColorHeight, angleGap, angleHeight;
    private Bitmap bitmap;
    float markerRad;
    float markerStroke;
    float textSize;
    float plusStroke;
    float plusButtonLength;
    float gradientHeight;
    /**
     * Last color produced by getColorFromLocation; the palette view tints the delete band with it.
     */
    int color;

    /**
     * Center of the marker in gradient coordinates; it is also stored as the location of the
     * selected palette entry.
     */
    PointF markerCenter = new PointF();
    List<PatternColorPalettes> colorPalettes = new ArrayList<>();
    /**
     * Index of the highlighted entry, or -1 once every entry has been deleted; totalPalette is the
     * slot count computed in the last palette draw.
     */
    int selectedPaletteIndex = 0, totalPalette;
    Random random;
    /**
     * Holds the random location and color that the plus slot will add next; each add and each
     * gradient redraw gives it a new one.
     */
    PatternColorPalettes plusButtonInfo = new PatternColorPalettes();
    PointF plusButtonCenter = new PointF();
    PointF deleteLeftTop = new PointF();
    PointF deleteRightBottom = new PointF();
    float touchX, touchY;
    /**
     * Drag state written by the touch handler and read on the timer thread to decide between
     * throttled updates and a final update.
     */
    boolean isTapUp = true, isMarkerDrag = false;
    private Timer updateAnimationTimer = null;
    private UpdateAnimationTimerTask updateAnimationTimerTask = null;
    /**
     * Time of the last setAnimation call, used for the 200 ms throttle while dragging.
     */
    long millis = System.currentTimeMillis();

    public enum PatternType {
        WavePattern, MusicPattern
    }

    public enum SenderType {
        Pattern, SmartSensor
    }

    public NewPatternColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dimensions are loaded before the children are built because their init methods read
        // markerStroke, textSize and plusStroke.
        initDimensions();

        random = new Random();
        colorGradient = new ColorGradient(getContext());
        colorPickerMarker = new ColorPickerMarker(getContext());
        selectedColorPalette = new SelectedColorPalette(getContext());

        addView(colorGradient);
        addView(colorPickerMarker);
        addView(selectedColorPalette);
    }

    private void initDimensions() {
        paletteHeight = getResources().getDimension(R.dimen.new_pattern_palette_delete_height);
        deleteColorHeight = paletteHeight;
        angleHeight = getResources().getDimension(R.dimen.new_pattern_palette_angle_height_gap);
        angleGap = angleHeight;
        markerRad = getResources().getDimension(R.dimen.new_pattern_palette_marker_rad);
        markerStroke = getResources().getDimension(R.dimen.new_pattern_palette_marker_stroke);
        textSize = getResources().getDimension(R.dimen.new_pattern_palette_text_size);
        plusStroke = getResources().getDimension(R.dimen.new_pattern_palette_plus_paint_stroke);
        plusButtonLength = getResources().getDimension(R.dimen.new_pattern_palette_plus_length);
    }

    /**
     * Leaves senderType unchanged; in music mode the music object receives colors from the marker
     * draw, add and delete paths only, not from the gradient draw.
     */
    public void setMusicInstance(NewMusicMultiColorPattern musicPatternObj, PatternType patternType) {
        this.musicPatternObj = musicPatternObj;
        this.patternType = patternType;
    }

    public void setPatternInstance(NewPattern patternObj, PatternType patternType) {
        this.patternObj = patternObj;
        this.patternType = patternType;
        this.senderType = SenderType.Pattern;
    }

    public void setSmartSensorInstance(SmartSensorPattern patternObj) {
        this.sensorPatternObj = patternObj;
        this.patternType = PatternType.WavePattern;
        this.senderType = SenderType.SmartSensor;
    }

    /**
     * Keeps the caller's list object itself, so later edits here change the caller's list. An
     * empty list returns before anything is invalidated; otherwise the marker moves to the last
     * entry.
     */
    public void setColorPalettes(List<PatternColorPalettes> colorPalettes) {
        this.colorPalettes = colorPalettes;

        if (colorPalettes.size() <= 0) {
            return;
        }
        markerCenter = this.colorPalettes.get(colorPalettes.size() - 1).getLocation();
        colorGradient.invalidate();
        colorPickerMarker.invalidate();
        selectedColorPalette.invalidate();
    }

    public List<PatternColorPalettes> getColorPalettes() {
        return colorPalettes;
    }

    /**
     * Picks a point anywhere across the width but only in the top 30% of the gradient, where
     * saturation stays high. It needs px and gradientHeight from a completed draw, since
     * Random.nextInt rejects a bound of zero. Example: gradientHeight 400 gives y in 0..119.
     */
    private PointF getRandomGradientLocation() {
        float x = random.nextInt((int) px);
        float y = random.nextInt(((int) gradientHeight * 30) / 100);
        PointF pointF = new PointF(x, y);
        return pointF;
    }

    /**
     * Maps x to hue and y to saturation with brightness fixed at 1. Example: px 720,
     * gradientHeight 400, point (180, 200) gives hue 90 and saturation 0.5. The result is also
     * kept in the shared color field.
     */
    private int getColorFromLocation(PointF location) {
        float hsv[] = {0f, 1f, 1f};
        float max = 360;
        hsv[0] = (location.x * max / px);
        hsv[1] = 1f - (location.y) / (gradientHeight);

        color = Color.HSVToColor(hsv);

        return color;
    }

    /**
     * Inverts getColorFromLocation: x = hue divided by 360/px, y = (1 - saturation) *
     * gradientHeight, floored. Brightness is dropped, so a dark color lands where its
     * full-brightness version would be. Example: px 720, hue 90, saturation 0.5, gradientHeight
     * 400 gives (180, 200).
     */
    private PointF getLocationFromColor(int colorValue) {
        float[] outHSV = new float[3];
        Color.colorToHSV(colorValue, outHSV);
        float max = 360, value = max / px;
        float x = outHSV[0] / value;
        float y = (float) Math.floor(Math.abs(((outHSV[1] - 1f) * gradientHeight)));
        Log.i("Location from hsv", "X : " + x + " | Y : " + y);
        return new PointF(x, y);
    }

    private class ColorGradient extends View {
        RectF gradRectF = new RectF();
        Paint gradientPaint;

        public ColorGradient(Context context) {
            super(context);
            // The drawing cache is what getDrawingCache returns at the end of onDraw.
            this.setDrawingCacheEnabled(true);
            init();
        }

        private void init() {
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gradientPaint.setStyle(Paint.Style.FILL);
            gradientPaint.setDither(true);

            setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.parseColor("#1F262D"));

            // The gradient view publishes its size first, so the conversions it calls below use
            // the current width.
            px = getMeasuredWidth();
            py = getMeasuredHeight();

            // The gradient fills what is left of the view's height after the palette strip and the
            // delete band.
            gradientHeight = py - (paletteHeight + deleteColorHeight);

            int colors[] = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
            LinearGradient colorGradient = new LinearGradient(0, 0, px, 0, colors, null, Shader.TileMode.CLAMP);

            int c[] = {Color.TRANSPARENT, Color.WHITE};
            LinearGradient whiteGradient = new LinearGradient(0, 0, 0, gradientHeight, c, null, Shader.TileMode.CLAMP);

            // With DST_OVER the transparent-to-white ramp is laid over the rainbow, so the top row
            // shows full saturation and the bottom row fades to white, as getColorFromLocation
            // assumes.
            ComposeShader gradientShader = new ComposeShader(whiteGradient, colorGradient, PorterDuff.Mode.DST_OVER);
            gradientPaint.setShader(gradientShader);

            gradRectF.set(0, 0, px, gradientHeight);
            canvas.drawRect(gradRectF, gradientPaint);

            bitmap = this.getDrawingCache(true);

            // An empty list is seeded with three random high-saturation colors, so the marker
            // always has an entry to edit after the first draw.
            if (colorPalettes.size() == 0) {
                int maxColorPalettes = 3;
                for (int i = 0; i < maxColorPalettes; i++) {
                    PatternColorPalettes colorPicker = new PatternColorPalettes();
                    colorPicker.setLocation(getRandomGradientLocation());
                    colorPicker.setColor(getColorFromLocation(colorPicker.getLocation()));
                    colorPalettes.add(colorPicker);
                }
            } else {
                for (PatternColorPalettes colorPicker : colorPalettes) {
                    // Entries whose location x is 999 get a position computed from their stored
                    // color.
                    if (colorPicker.getLocation().x == 999) {
                        colorPicker.setLocation(getLocationFromColor(colorPicker.getColor()));
                    }
                }
            }

            // Only the wave pattern receives the list from this draw pass.
            if (patternType == PatternType.WavePattern) {
                if (senderType == SenderType.Pattern)
                    patternObj.setColors(colorPalettes);
                else
                    sensorPatternObj.setColors(colorPalettes);
            }

            // Each gradient redraw selects the last entry again and offers a new plus color; the
            // list is non-empty here because of the seeding above.
            selectedPaletteIndex = colorPalettes.size() - 1;
            markerCenter = colorPalettes.get(selectedPaletteIndex).getLocation();
            plusButtonInfo.setLocation(getRandomGradientLocation());
            plusButtonInfo.setColor(getColorFromLocation(plusButtonInfo.getLocation()));
        }
    }

    private class ColorPickerMarker extends View {
        Paint markerPaint, markerOuterPaint;

        public ColorPickerMarker(Context context) {
            super(context);
            init();
        }

        private void init() {
            markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerPaint.setStyle(Paint.Style.FILL);

            markerOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markerOuterPaint.setStyle(Paint.Style.STROKE);
            markerOuterPaint.setColor(Color.WHITE);
            markerOuterPaint.setStrokeWidth(markerStroke);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The marker position decides the selected entry's color: every redraw writes it back
            // and pushes the whole list to the chosen pattern object.
            color = getColorFromLocation(markerCenter);
            markerPaint.setColor(color);

            if (colorPalettes.size() > 0 && selectedPaletteIndex >= 0) {
                colorPalettes.get(selectedPaletteIndex).setColor(color);
                colorPalettes.get(selectedPaletteIndex).setLocation(markerCenter);
                if (patternType == PatternType.WavePattern) {
                    if (senderType == SenderType.Pattern)
                        patternObj.setColors(colorPalettes);
                    else
                        sensorPatternObj.setColors(colorPalettes);
                } else if (patternType == PatternType.MusicPattern)
                    musicPatternObj.setColors(colorPalettes);
            }
            // The fill and the white stroke share one radius, so the stroke ring is centered on
            // the colored disc's edge.
            canvas.drawCircle(markerCenter.x, markerCenter.y, markerRad, markerPaint);
            canvas.drawCircle(markerCenter.x, markerCenter.y, markerRad, markerOuterPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Keeps parent views from taking over the gesture; ACTION_UP gives that back.
            requestDisallowInterceptTouchEvent(true);
            touchX = event.getX();
            touchY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isInGradient(touchX, touchY))
                        isMarkerDrag = true;

                    // A tap inside the delete rectangle removes the selected entry. The rectangle
                    // is the one stored by the last palette draw that had a selection.
                    if (colorPalettes.size() > 0 && selectedPaletteIndex != -1 && isDelete()) {
                        Log.i("Selected index", "" + selectedPaletteIndex);
                        colorPalettes.remove(selectedPaletteIndex);
                        if (colorPalettes.size() == 0) {
                            selectedPaletteIndex = -1;
                        } else {
                            // Removing the last entry moves the selection down one. Example: three
                            // entries with index 2 selected leave two entries and index 1.
                            if (selectedPaletteIndex > colorPalettes.size() - 1)
                                selectedPaletteIndex--;

                            if (selectedPaletteIndex != -1)
                                markerCenter = colorPalettes.get(selectedPaletteIndex).getLocation();
                        }
                        colorPickerMarker.invalidate();
                        selectedColorPalette.invalidate();

                        if (patternType == PatternType.WavePattern) {
                            if (senderType == SenderType.Pattern)
                                patternObj.setColors(colorPalettes);
                            else
                                sensorPatternObj.setColors(colorPalettes);

                            if (updateAnimationTimer == null)
                                startAnimtionUpdateTimer();
                        }

                        if (colorPalettes.size() == 0) {
                            if (patternType == PatternType.MusicPattern)
                                musicPatternObj.disableSave();
                            else {
                                if (senderType == SenderType.Pattern)
                                    patternObj.disableSave();
                            }
                        }
                        // Returning false on ACTION_DOWN stops the rest of this gesture from
                        // reaching this view, so a delete tap cannot also drag the marker.
                        return false;
                    }

                    // Taps that are not deletes can select a slot or add a new color.
                    if (colorPalettes.size() <= 10)
                        checkPaletteInput();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Any move marks the gesture as a drag, which the clamp branch below needs.
                    isTapUp = false;
                    if (isInGradient(touchX, touchY)) {
                        isMarkerDrag = true;
                        // A new PointF is created, so the point of the previously selected entry
                        // is not moved along.
                        markerCenter = new PointF(touchX, touchY);
                        colorPickerMarker.invalidate();
                        selectedColorPalette.invalidate();
                        if (patternType == PatternType.WavePattern) {
                            if (senderType == SenderType.Pattern)
                                patternObj.setColors(colorPalettes);
                            else
                                sensorPatternObj.setColors(colorPalettes);
                            // The repeating timer is created only if none is running, because the
                            // timer task stops it once the drag ends.
                            if (updateAnimationTimer == null)
                                startAnimtionUpdateTimer();
                        }
                    } else if (!isTapUp && isMarkerDrag) {
                        // While a drag is in progress outside the gradient, the marker keeps to
                        // its edge: x within the width, y at most one pixel inside the top or bottom.
                        markerCenter = new PointF(Math.max(0, Math.min(touchX, px)), (touchY) < 0 ? 1 : Math.min(touchY, gradientHeight - 1));
                        colorPickerMarker.invalidate();
                        selectedColorPalette.invalidate();
                        if (patternType == PatternType.WavePattern) {
                            if (senderType == SenderType.Pattern)
                                patternObj.setColors(colorPalettes);
                            else
                                sensorPatternObj.setColors(colorPalettes);
                            if (updateAnimationTimer == null)
                                startAnimtionUpdateTimer();
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Ending the gesture clears the drag flags, which the timer task reads to send
                    // its final update.
                    requestDisallowInterceptTouchEvent(false);
                    isTapUp = true;
                    isMarkerDrag = false;
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * An inclusive bounds check against the rectangle that the palette view computed around
         * the delete icon and text.
         */
        private boolean isDelete() {
            if (touchX < deleteLeftTop.x || touchX > deleteRightBottom.x || touchY < deleteLeftTop.y || touchY > deleteRightBottom.y)
                return false;
            return true;
        }

        private void checkPaletteInput() {
            // Only touches within the palette strip between the gradient and the delete band
            // count.
            if (touchY < gradientHeight || touchY > (gradientHeight + paletteHeight))
                return;

            // With no entries, any tap on the strip adds one. totalPalette is still 0 from the
            // last draw, so the loop below is skipped.
            if (colorPalettes.size() == 0)
                perfomAddPalette();

            // The strip is split into totalPalette equal slots, and the last one is the plus slot
            // while fewer than 10 entries exist. Example: px 600 and three entries give four
            // 150-wide slots; x 500 falls in slot 3 and adds, x 200 selects entry 1. A touch on a
            // shared edge matches the left slot.
            for (int i = 0; i < totalPalette; i++)
                if (touchX >= (i * px) / totalPalette && touchX <= ((i + 1) * px) / totalPalette) {
                    // At the limit of 10 there is no plus slot, so every slot selects an entry.
                    if (colorPalettes.size() == 10) {
                        updateUI(i);
                    } else {
                        if (i == totalPalette - 1)
                            perfomAddPalette();
                        else
                            updateUI(i);
                    }
                    return;
                }
        }

        private void updateUI(int i) {
            markerCenter = colorPalettes.get(i).getLocation();
            selectedPaletteIndex = i;
            colorPickerMarker.invalidate();
            selectedColorPalette.invalidate();
        }

        /**
         * Adds the color shown on the plus button, at most 10 entries in all, and enables saving
         * for the music or pattern object but not for the smart sensor.
         */
        private void perfomAddPalette() {
            if (patternType == PatternType.MusicPattern)
                musicPatternObj.enableSave();
            else {
                if (senderType == SenderType.Pattern)
                    patternObj.enableSave();
            }

            if (colorPalettes.size() < 10) {
                PatternColorPalettes palette = new PatternColorPalettes();
                palette.setLocation(plusButtonInfo.getLocation());
                palette.setColor(plusButtonInfo.getColor());
                if (colorPalettes.size() == 0) {
                    colorPalettes.add(palette);
                    selectedPaletteIndex = colorPalettes.size() - 1;
                } else {
                    // If nothing is selected, the new entry goes at the end.
                    if (selectedPaletteIndex == -1)
                        selectedPaletteIndex = colorPalettes.size() - 1;

                    // The new entry is inserted right after the selected one and becomes selected.
                    // Example: [A, B, C] with A selected becomes [A, new, B, C] with index 1.
                    colorPalettes.add(selectedPaletteIndex + 1, palette);
                    selectedPaletteIndex++;
                }
                markerCenter = plusButtonInfo.getLocation();
                colorPickerMarker.invalidate();
                selectedColorPalette.invalidate();
                if (patternType == PatternType.WavePattern) {
                    if (senderType == SenderType.Pattern) {
                        patternObj.setColors(colorPalettes);
                        patternObj.setAnimation();
                    } else
                        sensorPatternObj.setColors(colorPalettes);
                }
                // A new random plus color is drawn after each add, so the next add offers a
                // different color.
                plusButtonInfo.setLocation(getRandomGradientLocation());
                plusButtonInfo.setColor(getColorFromLocation(plusButtonInfo.getLocation()));
            }
        }

        /**
         * Inclusive bounds of the gradient rectangle, with the edges counted as inside.
         */
        private boolean isInGradient(float x, float y) {
            if (x < 0 || x > px || y < 0 || y > gradientHeight)
                return false;

            return true;
        }

        /**
         * Tests a square of side 2 * markerRad around the marker center, not the circle itself.
         */
        private boolean isInMarker(float x, float y) {
            float x1 = Math.abs(x - markerCenter.x);
            float y1 = Math.abs(y - markerCenter.y);

            if (x1 > markerRad)
                return false;
            if (y1 > markerRad)
                return false;

            return true;
        }
    }

    private class SelectedColorPalette extends View {
        RectF paletteRectF = new RectF();
        Paint palettePaint, plusPaint, paint, textPaint;
        Bitmap delete;

        public SelectedColorPalette(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            palettePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            palettePaint.setStyle(Paint.Style.FILL);
            palettePaint.setDither(true);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));

            plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            plusPaint.setStyle(Paint.Style.STROKE);
            plusPaint.setStrokeWidth(plusStroke);

            delete = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
            // Makes a mutable ARGB_8888 copy of the decoded delete icon.
            delete = delete.copy(Bitmap.Config.ARGB_8888, true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Sets the hardware layer again on every draw.
            setLayerType(View.LAYER_TYPE_HARDWARE, palettePaint);

            // Overwrites the shared size with this view's measurements, which the slot and touch
            // math then use.
            px = getMeasuredWidth();
            py = getMeasuredHeight();

            // Top edge of the delete band at the bottom of the view.
            int deleteY = (int) (py - deleteColorHeight);

            palettePaint.setColor(Color.parseColor("#30363C"));
            paletteRectF.set(0, gradientHeight, px, (gradientHeight + paletteHeight));
            canvas.drawRect(paletteRectF, palettePaint);

            if (colorPalettes.size() > 0 && selectedPaletteIndex >= 0) {

                String deleteText = getResources().getString(R.string.delete_color);
                final Rect bounds = new Rect();
                textPaint.getTextBounds(deleteText, 0, deleteText.length(), bounds);

                // The delete button is the icon, a 30-pixel gap and the label, centered
                // horizontally as one block.
                float totalWidth = 30 + delete.getWidth() + bounds.width();

                // These corners are what isDelete tests; they change only when a selection exists
                // at draw time.
                deleteLeftTop = new PointF((px / 2) - totalWidth / 2, py - deleteColorHeight);
                deleteRightBottom = new PointF(deleteLeftTop.x + totalWidth, py);

                canvas.drawBitmap(delete, deleteLeftTop.x, deleteY + (deleteColorHeight / 2) - (delete.getHeight() / 2), null);
                canvas.drawText(deleteText, ((px / 2) - totalWidth / 2) + (delete.getWidth() + 30), deleteY + (paletteHeight / 2) + (bounds.height() / 2), textPaint);

                // Multiplies the delete band by the marker's current color so the band shows the
                // chosen color.
                paint.setColor(color);
                Xfermode multiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
                paint.setXfermode(multiply);
                canvas.drawRect(0, gradientHeight + paletteHeight, px, py, paint);
            }
            // Slot count: 0 when empty, 10 when full, otherwise one more than the entries for the
            // plus slot. Example: 3 entries give 4 slots.
            totalPalette = colorPalettes.size() == 0 ? 0 : colorPalettes.size() == 10 ? colorPalettes.size() : colorPalettes.size() + 1;

            if (colorPalettes.size() < 10) {
                plusPaint.setColor(plusButtonInfo.getColor());
                Path plusPath = new Path();
                // When totalPalette is 0 this float division does not throw; the x below falls
                // back to the center of the width for that case.
                float divisionWidth = px / totalPalette;
                float wd = (colorPalettes.size()) * divisionWidth;
                float x = (totalPalette == 0) ? px / 2 : wd + (divisionWidth / 2);
                // The plus sign sits in the slot after the last entry, centered vertically in the
                // strip.
                float y = gradientHeight + (paletteHeight / 2);
                plusButtonCenter = new PointF(x, y);
                plusPath.moveTo(x - plusButtonLength / 2, y);
                plusPath.lineTo(x + plusButtonLength / 2, y);
                canvas.drawPath(plusPath, plusPaint);

                plusPath.moveTo(x, y - plusButtonLength / 2);
                plusPath.lineTo(x, y + plusButtonLength / 2);
                canvas.drawPath(plusPath, plusPaint);
            }

            // Each entry fills its slot from the bottom of the gradient down to the delete band.
            for (int i = 0; i < colorPalettes.size(); i++) {
                palettePaint.setColor(colorPalettes.get(i).getColor());
                Path path = new Path();
                path.moveTo((px * i) / totalPalette, gradientHeight);
                // The selected slot gets a triangle 2 * angleGap wide at its center, pointing up
                // into the gradient by angleHeight. Example: px 600 and 4 slots put slot 1's peak
                // at x 225.
                if (i == selectedPaletteIndex) {
                    path.lineTo(((px * (i + 1)) / totalPalette) - (px / totalPalette) / 2 - angleGap, gradientHeight);
                    path.lineTo(((px * (i + 1)) / totalPalette) - (px / totalPalette) / 2, gradientHeight - angleHeight);
                    path.lineTo(((px * (i + 1)) / totalPalette) - (px / totalPalette) / 2 + angleGap, gradientHeight);
                }
                path.lineTo((px * (i + 1)) / totalPalette, gradientHeight);
                path.lineTo((px * (i + 1)) / totalPalette, deleteY);
                // A matching triangle points down into the delete band, so the selection is marked
                // on both edges.
                if (i == selectedPaletteIndex) {
                    path.lineTo(((px * (i + 1)) / totalPalette) - (px / totalPalette) / 2 - angleGap, deleteY);
                    path.lineTo(((px * (i + 1)) / totalPalette) - (px / totalPalette) / 2, angleHeight + deleteY);
                    path.lineTo(((px * (i + 1)) / totalPalette) - (px / totalPalette) / 2 + angleGap, deleteY);
                }
                path.lineTo((px * i) / totalPalette, deleteY);
                path.close();
                canvas.drawPath(path, palettePaint);
            }
        }
    }

    /**
     * Runs every 50 ms on the Timer's background thread, not the UI thread. While a drag lasts it
     * calls setAnimation at most once per 200 ms, and only for the pattern sender.
     */
    private class UpdateAnimationTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isMarkerDrag) {
                if (System.currentTimeMillis() - millis >= 200) {
                    if (senderType == SenderType.Pattern)
                        patternObj.setAnimation();
                    millis = System.currentTimeMillis();
                }
            } else {
                // After the drag ends, a one-shot timer sends one final setAnimation 100 ms later
                // and then stops the repeating timer, so the next drag starts a new one.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (senderType == SenderType.Pattern)
                            patternObj.setAnimation();
                        millis = System.currentTimeMillis();
                        stopUpdateAnimationTimer();
                        t.cancel();
                    }
                }, 100);
            }
        }
    }

    /**
     * Stopping first ensures at most one repeating timer exists.
     */
    private void startAnimtionUpdateTimer() {
        stopUpdateAnimationTimer();
        updateAnimationTimer = new Timer();
        updateAnimationTimerTask = new UpdateAnimationTimerTask();
        updateAnimationTimer.schedule(updateAnimationTimerTask, 0, 50); //every 50ms task will run after intial delay of 0ms
    }

    /**
     * Setting both fields to null lets the null checks in the touch handler start a new timer on
     * the next drag.
     */
    private void stopUpdateAnimationTimer() {
        if (updateAnimationTimer != null) {
            updateAnimationTimer.cancel();
            updateAnimationTimer = null;
        }

        if (updateAnimationTimerTask != null) {
            updateAnimationTimerTask.cancel();
            updateAnimationTimerTask = null;
        }
    }
}
