/*
 * Draws a quarter-circle menu in the bottom-right corner and turns taps on it into calls on a
 * FavoriteAndWheelSelection. The menu has a close button and up to four round buttons: set as
 * default, add to favorites, RGB and White. The last two are hidden while the static selected
 * wheel is Mono. The inner MenuView flips its canvas so that coordinates count from the
 * bottom-right corner, stores each button center as it draws, and mirrors touch points the same
 * way to hit-test them. Adding a favorite copies the selected wheel's markers, which were read
 * from the database at construction, and stores them unless an equal favorite already exists.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melmefen.snowglow.FavoriteAndWheelSelection;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.TableFavoriteCircles;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.tabs.Palette;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.List;

public class WheelSelectionView extends BaseViewGroup
{
    /**
     * Static, so it is shared by every instance and is not assigned in this class. It is read
     * while drawing, where Mono hides the RGB and White buttons, and when adding a favorite, where
     * it picks which markers to copy and which favorite type to store.
     */
    public static XKGColors.WheelType selectedWheel;
    public static int selectedMarkerIndex;
    
    MenuView menuView;
    MelmeFenDBAdapter db;
    /**
     * px and py hold a measured size that the outer and inner onDraw both overwrite, so touch
     * mirroring uses whichever view drew last. closeCircleRad is written in setCloseButton and
     * read by closeButtonPressed.
     */
    float px, py, touchX, touchY, closeCircleRad;
    /**
     * Rebuilt on every draw. Slot i-1 holds the center of drawing iteration i, and hidden buttons
     * leave their slot null, which the hit test treats as no match.
     */
    private PointF[] circleCenters;
    /**
     * Loaded once in init and never reloaded, so addToFavorite copies from this snapshot.
     */
    List<WheelMarker> wheelMarkers;
    FavoriteAndWheelSelection selection;
    private PointF closeButtonCenter;
    /**
     * Quarter circle in degrees. manageWheelSelectionCircles splits it into five 18-degree slots.
     */
    float arcSweepAngle = 90;
    float circleRadius, borderRadius, borderStroke = 0, textSize;

    public WheelSelectionView(Context context)
    {
        super(context);
        init(context);
    }

    public WheelSelectionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public void setInstance(FavoriteAndWheelSelection selection)
    {
        this.selection = selection;
    }

    /**
     * setValues runs before MenuView is created so the dimensions are ready. MenuView's
     * constructor also calls the outer setValues before building its paints, because its border
     * stroke width and text size come from those fields.
     */
    private void init(Context context)
    {
        db = new MelmeFenDBAdapter(context);
        wheelMarkers = db.getWheelMarkers();
        setValues();
        menuView = new MenuView(getContext());
        addView(menuView);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Stores the group's measured size in the fields that MenuView also writes.
        px = getMeasuredWidth();
        py = getMeasuredHeight();
        canvas.translate(px, py);
        canvas.scale(-1, -1);
    }
    
    private void setValues()
    {
        // getDimension returns pixels already scaled for the display, so every later radius and
        // offset is in pixels.
        circleRadius = getResources().getDimension(R.dimen.wheel_selection_circle_radius);
        borderRadius = getResources().getDimension(R.dimen.wheel_selection_circle_border_radius);
        borderStroke = getResources().getDimension(R.dimen.wheel_selection_circle_border_stroke);
        textSize = getResources().getDimension(R.dimen.wheel_selection_text_size);
    }

    /**
     * Child view that does all the drawing and touch handling through the outer class's fields.
     */
    private class MenuView extends View
    {
        Paint circleBackPaint, circleInnerBorderPaint, textPaint, outerArcPaint, closeCirclePaint, closeButtonPaint;
        Context context;
        
        public MenuView(Context context)
        {
            super(context);
            this.context = context;
            setValues();
            init();
        }

        private void init()
        {
            // The fill colors are fixed here. The inner border paint gets a different shader for
            // each button during drawing.
            circleBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circleBackPaint.setStyle(Paint.Style.FILL);
            circleBackPaint.setColor(Color.parseColor("#5E6368"));
            
            circleInnerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circleInnerBorderPaint.setStyle(Paint.Style.STROKE);
            circleInnerBorderPaint.setStrokeWidth(borderStroke);
            circleInnerBorderPaint.setColor(Color.WHITE);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            
            outerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outerArcPaint.setColor(Color.WHITE);
            outerArcPaint.setStyle(Paint.Style.STROKE);
            outerArcPaint.setStrokeWidth(2);
            
            closeCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            closeCirclePaint.setColor(Color.parseColor("#30363C"));
            closeCirclePaint.setStyle(Paint.Style.FILL);
            
            closeButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            closeButtonPaint.setColor(Color.WHITE);
            closeButtonPaint.setStyle(Paint.Style.STROKE);
            closeButtonPaint.setStrokeCap(Paint.Cap.ROUND);
            closeButtonPaint.setStrokeWidth(5);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            px = getMeasuredWidth();
            py = getMeasuredHeight();
            // Flip the canvas so drawing starts from the bottom-right corner
            canvas.translate(px, py);
            canvas.scale(-1, -1);

            setCloseButton(canvas);
            manageWheelSelectionCircles(canvas);
        }

        private void setCloseButton(Canvas canvas)
        {
            // With circleRadius 60 the close radius is 40 and the center is (60, 120), which is 60
            // px from the right edge and 120 px above the bottom in flipped coordinates.
            closeCircleRad = (float) (circleRadius / 1.5);
            closeButtonCenter = new PointF(closeCircleRad + 20, closeCircleRad * 3);
            canvas.drawCircle(closeButtonCenter.x, closeButtonCenter.y, closeCircleRad, closeCirclePaint);

            // top and bottom are x bounds and left and right are y bounds, each half a radius from
            // the center. With the numbers above, the horizontal stroke runs from x 40 to 80 at y
            // 120.
            float top = closeButtonCenter.x - closeCircleRad / 2;
            float bottom = closeButtonCenter.x + closeCircleRad / 2;
            float left = closeButtonCenter.y - closeCircleRad / 2;
            float right = closeButtonCenter.y + closeCircleRad / 2;
            
            // The 45-degree rotation turns the plus into an X. The save and restore keep that
            // rotation off the menu circles drawn next.
            canvas.save();
            canvas.rotate(45, closeButtonCenter.x, closeButtonCenter.y);
            Path plus = new Path();
            plus.moveTo(top, closeButtonCenter.y);
            plus.lineTo(bottom, closeButtonCenter.y);
            canvas.drawPath(plus, closeButtonPaint);
            plus.reset();
            plus.moveTo(closeButtonCenter.x, left);
            plus.lineTo(closeButtonCenter.x, right);
            canvas.drawPath(plus, closeButtonPaint);
            canvas.restore();
        }

        /**
         * Places buttons at the middles of 18-degree slots on an arc of radius py/2 around the
         * corner. Iteration 0 is skipped, so the buttons sit at 27, 45, 63 and 81 degrees. With py
         * 800 the radius is 400, so button 1 is at about (356, 182), 356 px left of the right edge
         * and 182 px up, and button 4 is at about (63, 395).
         */
        private void manageWheelSelectionCircles(Canvas canvas)
        {
            circleCenters = new PointF[4];
            float centerX, centerY, x = 0, y = 0, radius = py / 2;
            float defSweep = arcSweepAngle / 5f;

            for(int i = 0; i < 5; i++)
            {
                if(i != 0)
                {
                    double combinedAngle = (i * defSweep) + (defSweep / 2);
                    centerX = (float) (x + radius
                            * Math.cos(Math.toRadians(combinedAngle)));

                    centerY = (float) (y + radius
                            * Math.sin(Math.toRadians(combinedAngle)));

                    String mainLineText, subLineText1;
                    // For two-line labels the first baseline sits 3 dp above the center and the
                    // second one text height lower. The flip and the 180-degree rotation cancel
                    // out, so y points down here as it normally does.
                    float textHeight = textPaint.descent() - textPaint.ascent();
                    float textOffset;
                    float textMargin = DisplayUtils.dpToPx(getContext(), 3);

                    switch (i)
                    {
                        case 1:

                            canvas.drawCircle(centerX, centerY, circleRadius, circleBackPaint);
                            // Stored only after drawing, so the hit test finds exactly the buttons
                            // drawn in the last pass.
                            circleCenters[i - 1] = new PointF(centerX, centerY);

                            mainLineText = "Set as";
                            subLineText1 = "default";
                            
                            canvas.save();
                            canvas.rotate(180, centerX, centerY);

                            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf"));
                            canvas.drawText(mainLineText, centerX, centerY - textMargin, textPaint);
                            canvas.drawText(subLineText1, centerX, centerY + textHeight - textMargin, textPaint);
                            
                            canvas.restore();
                            
                            break;
                        case 2:

                            canvas.drawCircle(centerX, centerY, circleRadius, circleBackPaint);
                            circleCenters[i - 1] = new PointF(centerX, centerY);

                            mainLineText = getResources().getString(R.string.add_to);
                            subLineText1 = getResources().getString(R.string.favor);
                            
                            canvas.save();
                            canvas.rotate(180, centerX, centerY);

                            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf"));
                            canvas.drawText(mainLineText, centerX, centerY - textMargin, textPaint);
                            canvas.drawText(subLineText1, centerX, centerY + textHeight - textMargin, textPaint);

                            canvas.restore();

                            break;
                        case 3:

                            // Breaking before the center is stored leaves slot 2 null, so the
                            // hidden RGB button cannot be tapped.
                            if(selectedWheel == XKGColors.WheelType.Mono)
                                break;
                            
                            canvas.drawCircle(centerX, centerY, circleRadius, circleBackPaint);
                            circleCenters[i - 1] = new PointF(centerX, centerY);
                            // With null positions the three colors are spread evenly around the
                            // button center. This shader stays on the shared border paint until
                            // case 4 replaces it.
                            circleInnerBorderPaint.setShader(new SweepGradient(centerX, centerY, new int[] { Color.RED, Color.BLUE, Color.GREEN }, null));
                            canvas.drawCircle(centerX, centerY, borderRadius, circleInnerBorderPaint);

                            mainLineText = "RGB";
                            // ascent is negative, so subtracting the average of descent and ascent
                            // moves the baseline down and centers one line vertically. With ascent
                            // -30 and descent 8 the offset is -11, which puts the baseline at
                            // centerY + 11.
                            textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
                            
                            canvas.save();
                            canvas.rotate(180, centerX, centerY);

                            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
                            canvas.drawText(mainLineText, centerX, (int) (centerY - textOffset), textPaint);

                            canvas.restore();
                            
                            break;
                        case 4:

                            // Same rule as case 3: in Mono mode slot 3 stays null and the White
                            // button is neither drawn nor tappable.
                            if(selectedWheel == XKGColors.WheelType.Mono)
                                break;

                            canvas.drawCircle(centerX, centerY, circleRadius, circleBackPaint);
                            circleCenters[i - 1] = new PointF(centerX, centerY);
                            circleInnerBorderPaint.setShader(new SweepGradient(centerX, centerY, Color.WHITE, Color.YELLOW));
                            canvas.drawCircle(centerX, centerY, borderRadius, circleInnerBorderPaint);

                            mainLineText = "White";
                            textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
                            
                            canvas.save();
                            canvas.rotate(180, centerX, centerY);

                            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
                            canvas.drawText(mainLineText, centerX, (int) (centerY - textOffset), textPaint);

                            canvas.restore();
                            
                            break;
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Mirror touch coordinates to match the flipped canvas
            touchX = Math.abs(px - event.getX());
            // Example: with px 1080, a tap at x 1000 becomes touchX 80, which matches the flipped
            // drawing coordinates.
            touchY = Math.abs(py - event.getY());
            
            // Only the initial press is acted on, so a drag or a release never selects anything.
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if(closeButtonPressed())
                {
                    selection.close();
                    // Returning false after closing declines the rest of the gesture, so the view
                    // gets no more events for it.
                    return false;
                }
                checkForWheelSelection();
            }
            
            return super.onTouchEvent(event);
        }

        /**
         * Tests the bounding square rather than the circle, so taps in the square's corners
         * outside the circle also count. Before the first draw there is no center, and the test
         * fails.
         */
        private boolean closeButtonPressed()
        {
            if(closeButtonCenter == null)
                return false;
            
            float xDistance = Math.abs(touchX - closeButtonCenter.x);
            float yDistance = Math.abs(touchY - closeButtonCenter.y);

            if(xDistance > closeCircleRad)
                return false;

            if(yDistance > closeCircleRad)
                return false;
            
            return true;
        }

        /**
         * Slot index i maps to drawing iteration i+1: 0 is default, 1 is favorite, 2 is RGB and 3
         * is White. The loop does not stop at the first match, so every button whose square
         * contains the touch fires.
         */
        private void checkForWheelSelection()
        {
            if(circleCenters == null)
                return;
            
            for(int i = 0; i < circleCenters.length; i++)
            {
                if (checkWheelSelectionCircleZone(circleCenters[i]))
                {
                    switch (i)
                    {
                        case 0:
                            selection.sendSelection(Palette.WheelSelection.SetAsDefault);
                            break;
                        case 1:
                            addToFavorite();
                            break;
                        case 2:
                            selection.sendSelection(Palette.WheelSelection.RGB);
                            break;
                        case 3:
                            selection.sendSelection(Palette.WheelSelection.White);
                            break;
                    }
                }
            }
        }

        /**
         * Gathers copies of the markers whose wheel type matches the selected wheel. It keeps
         * their colors for the Color-wheel duplicate check and the marker objects themselves for
         * the other checks and for storage.
         */
        private void addToFavorite()
        {
            List<Integer> rgbAndKelvinColors = new ArrayList<>();
            List<WheelMarker> rgbAndKelvinLastSet = new ArrayList<>();

            for(WheelMarker marker : wheelMarkers)
            {
                if(marker.getWheelType() == selectedWheel)
                {
                    WheelMarker curr = new WheelMarker(marker);
                    rgbAndKelvinColors.add(curr.getColor());

                    List<WheelMarker> groupMarkers = new ArrayList<>();
                    for(WheelMarker mark : curr.getGroupMarkers())
                    {
                        WheelMarker currMark = new WheelMarker(mark);
                        groupMarkers.add(currMark);
                    }

                    // Gives the copy group markers built through the copy constructor instead of
                    // the list returned by getGroupMarkers.
                    curr.setGroupMarkers(groupMarkers);
                    rgbAndKelvinLastSet.add(curr);
                }
            }

            TableFavoriteCircles.FavoriteCircleType type;
            boolean isAlreadyFavorite;

            // Color wheels are compared by color list against RGB favorites. Kelvin wheels are
            // compared by markers against the combined RGB and Kelvin favorites. Any other wheel
            // type, Mono included, is compared against Mono favorites and stored as Mono.
            if(selectedWheel == XKGColors.WheelType.Color)
            {
                type = TableFavoriteCircles.FavoriteCircleType.RGB;
                isAlreadyFavorite = XKGUtil.isFavExist(db.getFavoriteCircles(TableFavoriteCircles.FavoriteCircleType.RGB), rgbAndKelvinColors);
            }
            else if(selectedWheel == XKGColors.WheelType.Kelvin)
            {
                type = TableFavoriteCircles.FavoriteCircleType.Kelvin;
                isAlreadyFavorite = XKGUtil.isSingleColorFavExist(db.getRGBAndKelvinFavoriteCircles(), rgbAndKelvinLastSet);
            }
            else
            {
                type = TableFavoriteCircles.FavoriteCircleType.Mono;
                isAlreadyFavorite = XKGUtil.isSingleColorFavExist(db.getMonoFavoriteCircles(), rgbAndKelvinLastSet);
            }

            // Nothing is stored when an equal favorite exists or when no marker matched the
            // selected wheel. After a save the selection is told to refresh its favorite wheels.
            if(!isAlreadyFavorite && rgbAndKelvinLastSet.size() > 0)
            {
                FavoriteCircle favoriteCircle = new FavoriteCircle();
                favoriteCircle.setFavoriteCircleType(type);
                favoriteCircle.setMarkers(rgbAndKelvinLastSet);
                db.addFavoriteCircle(favoriteCircle);
                selection.updateFavoriteWheels();
            }

        }

        /**
         * Uses the same square test as the close button, with half-width circleRadius. It logs
         * each center it checks and returns false for the null slots of hidden buttons.
         */
        private boolean checkWheelSelectionCircleZone(PointF point)
        {
            if(point != null)
            {
                Log.i("CircleApi Center Point", point.x + " " + point.y);

                float xDistance = Math.abs(touchX - point.x);
                float yDistance = Math.abs(touchY - point.y);

                if(xDistance > circleRadius)
                    return false;

                if(yDistance > circleRadius)
                    return false;

                return true;
            }

            return false;
        }
    }
}
