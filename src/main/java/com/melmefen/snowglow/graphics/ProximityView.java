/*
 * Draws a layered proximity animation around one circle centre: fading concentric rings, a phone
 * image and closing ring driven by a 0 to 100 progress, a fading arrow, a circle that fills from
 * the bottom with a 0 to 100 value, and an expanding outline ring. The outer class holds all
 * shared state, and each setter changes it and invalidates only the child views that read it.
 * CirclePattern's onDraw computes the geometry the other children use (centre point, maximum
 * radius, ring spacing, phone position), so they rely on it having drawn first; it is the first
 * child added. The inner radius 12 + 3 * ringSpacing + base / 7 is recomputed the same way in
 * three children and must stay identical so the closing ring, the dashed target ring and the
 * filled circle line up.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melmefen.snowglow.R;

public class ProximityView extends BaseViewGroup {

    CirclePattern circlePattern;
    AnimatePhone animatePhone;
    AnimateCircle animateCircle;
    ConnectionDone connectionDone;

    PointF centerPoint;
    float maxPhoneLength;
    int numberOfLevels = 9;
    float maxVisibleRadius;

    //minimum radius of circle
    int minRadius   = 12;
    /**
     * Only the RGB parts are used; each ring replaces the alpha with its own value.
     */
    int ringColor   = Color.argb(1, 0, 195, 255);
    int base;
    float viewWidth;
    float viewHeight;
    float totalLength;
    int value       = 0;            // to display sensing value (0-100)
    int progress;                   //current value of animation
    float centerOffsetY;
    boolean showRightImage      = false;
    boolean showConnectedCircle = false;
    int animateRad              = 0;

    float ringSpacing;		//spacing between rings based on above

    //image of a phone
    Bitmap phoneBitmap;
    float phoneTop;
    float phoneLeft;
    ArrowView arrowView;

    public ProximityView( Context context, AttributeSet attrs ){
        super( context, attrs );
        circlePattern   = new CirclePattern(getContext());
        animatePhone    = new AnimatePhone(getContext());
        arrowView       = new ArrowView(getContext());
        animateCircle   = new AnimateCircle(getContext());
        connectionDone  = new ConnectionDone(getContext());


        addView(circlePattern);
        addView(animatePhone);
        addView(arrowView);
        addView(animateCircle);
        addView(connectionDone);
    }

    /**
     * centerOffsetY is the circle centre y. Every view that draws relative to it is redrawn.
     */
    public void setCircleY(float centerOffsetY){
        this.centerOffsetY = centerOffsetY;
        circlePattern.invalidate();
        animatePhone.invalidate();
        arrowView.invalidate();
        animateCircle.invalidate();
        // Every child positions itself from centerPoint.y, which CirclePattern rebuilds from this
        // value on its next draw.
        connectionDone.postInvalidate();


    }

    /**
     * Expects 0 to 100; 0 draws just the outline, 100 fills the circle.
     */
    public void setCircleValue(int value){
        showConnectedCircle = true;
        this.value = value;
        connectionDone.invalidate();
    }

    public void connectionAnimationCompleted(){
        showRightImage = true;
        connectionDone.invalidate();
    }

    /**
     * Expects 0 to 100; the phone, its closing ring and the arrow are all interpolated from it.
     */
    public void setConnectionProgress( final int progress ){
        this.progress = progress;


        animatePhone.invalidate();

        arrowView.invalidate();

    }

    public int getConnectionProgress(){
        return (progress);
    }

    public ArrowView getArrow(){
        return (arrowView);
    }

    public void animateCircle(int rad){
        this.animateRad = rad;
        animateCircle.invalidate();
    }

    public int getMaxRadius(){
        // Matches maxVisibleRadius, but uses viewHeight as last recorded by CirclePattern, so it
        // returns 0 before the first draw.
        return (int)(viewHeight * .7);
    }



    private class CirclePattern extends View{
        Paint circlePaint;
        Paint dashedLinePaint;
        Paint centerDotPaint;
        Paint linePaint;

        public CirclePattern(Context context){ super(context); init(); }

        private void init(){
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.FILL);

            centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerDotPaint.setStyle(Paint.Style.FILL);
            centerDotPaint.setColor(Color.WHITE);

            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2);
            linePaint.setColor(Color.WHITE);

            dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dashedLinePaint.setStyle(Paint.Style.STROKE);
            dashedLinePaint.setColor(Color.WHITE);
            dashedLinePaint.setStrokeWidth(3);

            dashedLinePaint.setPathEffect( new DashPathEffect( new float[]{ 6, 10 }, 6f ));


        }



        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            viewWidth  = this.getMeasuredWidth();
            viewHeight = this.getMeasuredHeight();

            maxVisibleRadius = (float) (viewHeight * .7);
            maxPhoneLength   = maxVisibleRadius - 100;

            centerPoint = new PointF(viewWidth / 2, centerOffsetY );
            base        = 9 * 9;
            // Example with a 1000 px tall view: maxVisibleRadius 700, maxPhoneLength 600,
            // ringSpacing (700 - 12 - 81) / 9 = 67.44.
            ringSpacing = (maxVisibleRadius - minRadius - base) / 9.0f;


            //Draw the concentric rings with fading alpha
            for (int i = 0; i < numberOfLevels; i++) {
                // Alpha falls off with ring number: about 229 for the first ring and about 43 for
                // the ninth.
                int alpha =	(int)(Math.pow((i + 1.0f), -0.762) * 0.9 * 255);
                int c =	Color.argb(alpha, Color.red(ringColor), Color.green(ringColor), Color.blue(ringColor));
                circlePaint.setColor(c);
                // Integer division: base / (11 - i) gives 7 for i = 0 and 27 for i = 8, pushing
                // outer rings slightly further apart.
                float skew =	base / (10 - i + 1);
                // The rings are filled and drawn smallest first, so each larger translucent disc
                // also covers the smaller ones and the centre builds up the most colour.
                float radius = minRadius + (ringSpacing * (i + 1) + skew);
                //draw circle
                canvas.drawCircle(centerPoint.x, centerPoint.y, radius, circlePaint);
            }
            // With the 1000 px example this is 12 + 202.3 + 11 = 225.3, the dashed target ring
            // that the closing ring shrinks to.
            float presetRadius = minRadius + ((ringSpacing * 3) + (base / 7));
            canvas.drawCircle(centerPoint.x, centerPoint.y, presetRadius, dashedLinePaint);

            phoneBitmap 	= BitmapFactory.decodeResource(getResources(), R.drawable.phone);
            phoneBitmap 	= phoneBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap arrowImage 	= BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
            arrowImage 		= arrowImage.copy(Bitmap.Config.ARGB_8888, true);


            phoneLeft = centerPoint.x - (phoneBitmap.getWidth() / 2);
            // Starting phone position; AnimatePhone recomputes phoneTop on every draw from the
            // progress.
            phoneTop	  = (maxPhoneLength + arrowImage.getHeight() + 20);
            totalLength	  = maxVisibleRadius - centerPoint.y;

        }
    }

    private class AnimatePhone extends View{

        Paint circlePaint;
        Paint innerCirclePaint;
        Paint outerCirclePaint;
        RectF outerRectF = new RectF();



        public AnimatePhone(Context context) {
            super(context);

            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(Color.WHITE);
            circlePaint.setStrokeWidth(4);

            innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerCirclePaint.setStyle(Paint.Style.FILL);
            innerCirclePaint.setColor(Color.TRANSPARENT);
            innerCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outerCirclePaint.setColor(Color.BLACK);
            outerCirclePaint.setAlpha(160);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            float radius = (minRadius + ((ringSpacing * 3) + (base / 7)));
            // Linear shrink from maxVisibleRadius at progress 0 to the target radius at 100; in
            // the 1000 px example, progress 50 gives 700 - 50 * 474.7 / 100 = 462.7.
            radius = maxVisibleRadius - (progress * (maxVisibleRadius - radius))/ 100;
            circlePaint.setAlpha(255 * progress/100);
            canvas.drawCircle(centerPoint.x, centerPoint.y, radius, circlePaint);


            Bitmap offscreenBitmap = Bitmap.createBitmap((int)viewWidth, (int)viewHeight, Bitmap.Config.ARGB_8888);
            Canvas offscreenCanvas = new Canvas(offscreenBitmap);
            // The dimming layer goes from fully clear at progress 0 to alpha 160 at progress 100.
            outerCirclePaint.setAlpha((int)(progress * 1.6f));
            outerRectF.set(0,0,viewWidth,viewHeight);
            offscreenCanvas.drawRect (outerRectF,outerCirclePaint);

            // SRC_OUT with a transparent source clears the destination inside the circle, leaving
            // a dark surround with a clear hole of the current radius.
            offscreenCanvas.drawCircle(centerPoint.x, centerPoint.y, radius, innerCirclePaint);


            canvas.drawBitmap(offscreenBitmap, 0, 0, null);

            // Moves the phone from maxPhoneLength at progress 0 up to the circle centre at 100;
            // with maxPhoneLength 600 and centre y 300, progress 50 gives 450.
            phoneTop	  = (maxPhoneLength -  ((progress * (maxPhoneLength - centerPoint.y))/ 100));

            canvas.drawBitmap(phoneBitmap, phoneLeft, phoneTop, null);


        }
    }

    public class ArrowView extends View{

        Paint paint;

        public ArrowView(Context context) {
            super(context);
            paint		 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAlpha(255);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);


            // Inverse of progress: 255 at 0, 127 at 50, 0 at 100, so the arrow fades out as the
            // phone arrives.
            paint.setAlpha((Math.abs(progress - 100) * 255)/100);

            Bitmap arrowImage 	= BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
            arrowImage 		= arrowImage.copy(Bitmap.Config.ARGB_8888, true);
            // Sits 10 px above the phone's current top, which AnimatePhone updates;
            // setConnectionProgress invalidates both so they stay together.
            canvas.drawBitmap(arrowImage,centerPoint.x - arrowImage.getWidth()/2,   phoneTop - arrowImage.getHeight() - 10, paint);

        }

    }

    private class ConnectionDone extends View{

        Paint circlePaint;
        Paint circleBorderPaint;
        RectF circleRectF = new RectF();

        public ConnectionDone(Context context) {
            super(context);
            circlePaint	  = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(Color.parseColor("#00C0FF"));
            circlePaint.setAlpha(125);

            circleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circleBorderPaint.setStyle(Paint.Style.STROKE);
            circleBorderPaint.setColor(Color.WHITE);
            circleBorderPaint.setStrokeWidth(3);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if(showConnectedCircle){

                float radius = (minRadius + ((ringSpacing * 3) + (base / 7)));

                // The fill line runs from just below the bottom of the circle at value 0 to just
                // below the top at value 100; value 50 gives centre y + 1.
                float valueHeight	= centerPoint.y + radius - ((radius * 2) * value/100 - 1);


                // Left end of the fill line, where it crosses the circle.
                float xValue = centerPoint.x - (float)(Math.sqrt((Math.pow(radius, 2) - Math.pow((valueHeight - centerPoint.y), 2))));

                // Example with radius 200 and value 75: the line is 99 px above centre, the left
                // crossing is 173.8 px left, and the angle comes out at about -29.7 degrees.
                float angle =(float) Math.toDegrees(Math.atan(	(centerPoint.y - valueHeight)/(xValue -centerPoint.x)));

                circleRectF.set(centerPoint.x - radius, centerPoint.y - radius, centerPoint.x + radius, centerPoint.y + radius);
                Path arcPath = new Path();
                arcPath.rewind();
                // For that example the arc starts at 209.7 degrees and sweeps -239.4 degrees round
                // through the bottom, and closing the path adds the chord along the fill line,
                // giving the filled lower segment.
                arcPath.addArc(circleRectF, 180 - angle, (2 * angle) - 180);

                arcPath.close();
                if(showRightImage){
                    circlePaint.setAlpha(255);
                }else
                    circlePaint.setAlpha((int)(value * 1.3f) + 125);

                // At value 0 the line lies below the circle, so nothing is filled and only the
                // outline shows.
                if(valueHeight < centerPoint.y + radius)
                    canvas.drawPath(arcPath, circlePaint);



                canvas.drawCircle(centerPoint.x, centerPoint.y, radius, circleBorderPaint);

                if(showRightImage){
                    Bitmap arrowImage 	= BitmapFactory.decodeResource(getResources(), R.drawable.right_sign);
                    arrowImage 		= arrowImage.copy(Bitmap.Config.ARGB_8888, true);
                    // The completion sign is centred horizontally with its top edge on the circle
                    // centre.
                    canvas.drawBitmap(arrowImage,centerPoint.x - arrowImage.getWidth()/2,   centerPoint.y, null);
                }

            }
        }

    }

    public class AnimateCircle extends View{
        Paint circleBorderPaint;

        public AnimateCircle(Context context) {
            super(context);
            circleBorderPaint = new Paint();
            circleBorderPaint.setStyle(Paint.Style.STROKE);
            circleBorderPaint.setStrokeWidth(1);
            circleBorderPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawColor(Color.TRANSPARENT);
            float basePoint = 255;
            // Fades linearly as the ring grows: 255 at radius 0, 128 when animateRad is half of
            // maxVisibleRadius, 0 at maxVisibleRadius.
            float val = ((basePoint  - (int)(animateRad * 100/(maxVisibleRadius) * 255/100)));
            circleBorderPaint.setAlpha((int)val);
            canvas.drawCircle(centerPoint.x,centerPoint.y, animateRad, circleBorderPaint);

        }
    }
}
