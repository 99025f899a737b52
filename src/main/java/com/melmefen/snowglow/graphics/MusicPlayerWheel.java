/*
 * Draws a quarter-circle music control in the bottom-right corner of its area from three stacked
 * child views: a disc whose radius follows the audio level, a translucent backdrop with a plus
 * button and its colored rim, and a progress arc with a trailing tail and a dot. Every child's
 * onDraw moves the origin to the bottom-right corner and flips both axes, so angles from 0 to 90
 * degrees fall in the visible quarter. Colors, wheel type and all size values are static, so every
 * instance shares them, and the three stroke widths are read once when the children are built.
 * Callers push state through setProgress, setColors and updateMusicWheelVisualizer, each of which
 * posts a redraw, and a tap inside the plus button calls back into the Music object.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.tabs.Music;
import com.melmefen.snowglow.util.XKGColors;

public class MusicPlayerWheel extends BaseViewGroup {
	private final String TAG = MusicPlayerWheel.class.getSimpleName();
	public enum MusicWheelType {
		SingleColor, MultiColor
	};
	
	ProgressWheel progressWheel;
	MusicWheelVisualizer musicWheelVisualizer;
	PlusButtonView plusButtonView;
	
	/**
	 * Shared by every instance and starts as a single white entry. With exactly one color the rim
	 * and disc use it directly; with more, the draw code spreads them over the quarter.
	 */
	public static int[] colors = new int[]{Color.WHITE};	
	
	/**
	 * Both radii are recomputed on every visualizer draw, the back radius as 0.853 of the child
	 * width and this one as 80 percent of it; a width of 200 gives 170.6 and 136.48.
	 */
	public static float colorWheelRad;
	public static float colorWheelBackRad;
	public static float plusButtonBackRad;//Radius of the plus button
	public static float plusButtonHalfLineLength;
	public static float plusButtonStrokeWidth;
	public static float plusArcStroke;//Stroke of the arc that wraps around the plus button
	public static float musicProgressStroke;//Stroke width of progress wheel
	public static float plusBtnCenterGap;//Gap between the plus button and the center line of the plus sign
	
	/**
	 * The quarter covered by the backdrop and the plus rim: in the flipped canvas 0 degrees points
	 * left from the corner and 90 points up. sweepAngle is also the length of the progress tail.
	 */
	float startAngle = 0, sweepAngle = 90;
	int progress = 0;
	/**
	 * Audio level that scales the disc: 0 keeps it at the plus button radius, 1 reaches the
	 * backdrop radius, and values outside that range push it past either bound.
	 */
	float waveAvg = 0;
	long t1 = 0, t2 = 0;
	public static MusicWheelType musicWheeltype = MusicWheelType.MultiColor;
	
	/**
	 * Written by every child's onDraw from its own measured size, so it holds the size of
	 * whichever child drew last; touch handling treats it as the bottom-right corner.
	 */
	float px, py;
	
	MelmeFenDBAdapter db;
	Music musicObj;

	public MusicPlayerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		progressWheel = new ProgressWheel(getContext());
		musicWheelVisualizer = new MusicWheelVisualizer(getContext());
		plusButtonView = new PlusButtonView(getContext());
		addView(musicWheelVisualizer);
		addView(plusButtonView);
		addView(progressWheel);
		
		t1 = System.currentTimeMillis();
		t2 = System.currentTimeMillis();
	}
	
	/**
	 * Must be called before the first tap on the plus button, because the tap calls
	 * displayMultiColorList or displaySingleColorWheel on this object.
	 */
	public void setInstance(Music obj) {
		musicObj = obj;
	}
	
	public View getProgressWheel() {
		return progressWheel;
	}
	
	/**
	 * The progress wheel rotates by this value in degrees, so 0 leaves the dot at the left end of
	 * the quarter and 90 puts it at the top. postInvalidate lets this be called from a non-UI
	 * thread.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		progressWheel.postInvalidate();
	}
	
	/**
	 * Replaces the colors for every instance and redraws the children. The array is held by
	 * reference, so later changes the caller makes to it show up at the next draw.
	 */
	public void setColors(int[] colors) {
		db = new MelmeFenDBAdapter(getContext());
		MusicPlayerWheel.colors = colors;
		progressWheel.postInvalidate();
		musicWheelVisualizer.postInvalidate();
		plusButtonView.postInvalidate();
		Log.i("Music player", "Color changed");
	}
	
	/**
	 * Stores the level under this object's lock and posts a redraw of the disc only.
	 */
	public synchronized void updateMusicWheelVisualizer(float waveAvg) {
		this.waveAvg = waveAvg;
		musicWheelVisualizer.postInvalidate();
	}
	/**
	 * Changes the static type for every instance without posting a redraw, so the new look shows
	 * at the next draw and the new tap action at the next tap.
	 */
	public void updateMusicWheelType(MusicWheelType musicWheeltype) {
		MusicPlayerWheel.musicWheeltype = musicWheeltype;
		Log.i("Music player", "Wheel type changed");
	}
	
	public MusicWheelType getMusicWheelType() {
		return musicWheeltype;
	}
	
	public MusicWheelVisualizer getMusicWheelVisualizer() {
		return musicWheelVisualizer;
	}
	
	/**
	 * Draws a 90-degree arc that ends at a glowing dot, with both rotated around the corner by
	 * progress.
	 */
	private class ProgressWheel extends View {
		private int[] progressColors = new int[] { 
				Color.argb(51, 0, 175, 232),
				Color.argb(255, 0, 175, 232), 
				Color.argb(255, 155, 245, 27), 
				Color.argb(255, 155, 245, 27) };
		private float[] positions = new float[] { 0.0f, 0.5f, 0.8f, 0.95f };
		private int startColor = Color.argb(255, 155, 245, 27);
		private int edgeColor = Color.argb(30, 155, 245, 27);
		
		RectF progressWheelRectF = new RectF();
		Paint arcProgressPaint;
		Paint dotPaint;
		
		public ProgressWheel(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			
			arcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			arcProgressPaint.setStyle(Paint.Style.STROKE);
			// Read once here, so musicProgressStroke must be set before the wheel is constructed.
			arcProgressPaint.setStrokeWidth(musicProgressStroke);
			arcProgressPaint.setStrokeCap(Paint.Cap.ROUND);
			
			dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			dotPaint.setDither(true);
			setLayerType(View.LAYER_TYPE_SOFTWARE, dotPaint);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			px = getMeasuredWidth();
			py = getMeasuredHeight();
			// Moves the origin to the bottom-right corner and flips both axes, so positive x
			// points left and positive y points up.
			canvas.translate(px, py);
			canvas.scale(-1, -1);
			
			// Uses the same 0.853 share of the width as the backdrop radius, so the arc runs along
			// the backdrop's edge.
			float radius = 0.853f*px;
			
			progressWheelRectF.set(0-radius, 0-radius, 0+radius, 0+radius);
			// Runs from the arc's start at 270 degrees to its end at 0 degrees. The tail therefore
			// fades from faint blue at its start, through solid blue, to green at the dot end,
			// with stops at 0, 0.5, 0.8 and 0.95.
			LinearGradient linearGradient = new LinearGradient(0, -radius, radius, 0, 
					progressColors, positions, Shader.TileMode.CLAMP);
			arcProgressPaint.setShader(linearGradient);
			
			// A small glow centered on the arc's end point, with a radius of 1.3 times the stroke,
			// fading from solid green to nearly transparent green.
			RadialGradient radialDotGradient = new RadialGradient(radius, 0, 
					musicProgressStroke*1.3f, startColor, edgeColor, Shader.TileMode.CLAMP);
			dotPaint.setShader(radialDotGradient);
			
			canvas.save();
			// save and restore keep the turn local to this draw. Before rotation the arc spans 270
			// to 360 degrees, so with progress 30 it covers 300 to 30 and the dot sits at 30.
			canvas.rotate(progress);
			canvas.drawArc(progressWheelRectF, 270, sweepAngle, false, arcProgressPaint);
			canvas.drawCircle(radius, 0, musicProgressStroke*1.3f, dotPaint);		
			canvas.restore();
		}
	}
	
	/**
	 * Fills a disc from the corner whose radius tracks waveAvg; it is clear inside the plus button
	 * and colored toward its rim.
	 */
	public class MusicWheelVisualizer extends View {
		Paint musicWheelPaint;
		Paint bitmapPaint;
		
		RectF waveWheelRectF = new RectF();
		RectF colorWheelRectF = new RectF();
		
		public MusicWheelVisualizer(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			musicWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			musicWheelPaint.setStyle(Paint.Style.FILL);
			musicWheelPaint.setFilterBitmap(true);
			musicWheelPaint.setDither(true);
			
			setLayerType(View.LAYER_TYPE_SOFTWARE, musicWheelPaint);

			bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setDither(true);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			px = getMeasuredWidth();
			py = getMeasuredHeight();
			
			canvas.translate(px, py);
			canvas.scale(-1, -1);
			
			//Calculate radius for color wheel back
			colorWheelBackRad = 0.853f*px;
			//Calculate radius for color wheel front with the radius of the outer wheel
			colorWheelRad = colorWheelBackRad - (20*colorWheelBackRad/100);
			
			// The disc grows from the plus button radius to the back radius. With a button radius
			// of 40, a back radius of 170.6 and waveAvg 0.5, rad is 105.3.
			float minRadius = plusButtonBackRad;
			float maxRadius = colorWheelBackRad;
			
			//Radius of the color wheel part that is lighted up
			float rad = minRadius + waveAvg*(maxRadius - minRadius);
			
			// SingleColor spreads all colors around the quarter, while MultiColor shows one color
			// chosen by how far the disc has grown.
			if(musicWheeltype == MusicWheelType.SingleColor)
				drawMonoFrameWithRadius(canvas, rad, colors);
			else {
				// The disc's growth as a share of its range; whenever the two radii differ this
				// works out equal to waveAvg.
				float frac = 1.0f*(rad - minRadius)/(maxRadius - minRadius);
				
				// A single color is used as is. Otherwise the helper picks colors for that
				// fraction, and only the first entry of its result gets drawn.
				int[] c = (colors.length == 1)? colors: XKGColors.getInterpolatedColorByRadius(
						colors, frac);
				drawColorFramesWithRadius(canvas, rad, c);
			}
		}
		
		/**
		 * Draws only colors[0], fading in from transparent at the plus button's edge to full color
		 * at the rim. With a button radius of 40 and rad 100 the stops are 0.4 and 1, and CLAMP
		 * keeps everything inside 0.4 transparent.
		 */
		private void drawColorFramesWithRadius(Canvas canvas, float rad, int[] colors) {
			float[] radialBackPositions = new float[] {
					(1.0f*plusButtonBackRad)/rad, 
					1.0f
			};
			int[] radialBackColors = new int[] {
	    			Color.TRANSPARENT, 
	    			colors[0]
	    	};
			
	    	RadialGradient radialBackGradient = new RadialGradient(
	    		0.0f, 0.0f, rad, radialBackColors, radialBackPositions, Shader.TileMode.CLAMP);
	        musicWheelPaint.setShader(radialBackGradient);
			colorWheelRectF.set(-rad, -rad, rad, rad);
			canvas.drawOval(colorWheelRectF, musicWheelPaint);
		}
		
		/**
		 * With one color it draws the same clear-center disc as drawColorFramesWithRadius. With
		 * several, it lays the colors around the quarter and masks them with a clear-center fade.
		 */
		private void drawMonoFrameWithRadius(Canvas canvas, float rad, int[] colors) {
			//Draw waves
			float[] radialBackPositions = new float[] {
					(1.0f*plusButtonBackRad)/rad, 
					1.0f
			};
			float[] sweepPositions;
			
			RadialGradient radialBackGradient;
			SweepGradient sweepGradient;
			ComposeShader composeShader;
			
			if(colors.length == 1) {
				radialBackGradient = new RadialGradient(0.0f, 0.0f, rad, new int[]{
		    			Color.TRANSPARENT, 
		    			colors[0]
		    	}, radialBackPositions, Shader.TileMode.CLAMP);
		        musicWheelPaint.setShader(radialBackGradient);
			}
			else {
				radialBackGradient = new RadialGradient(0.0f, 0.0f, rad, new int[]{
		    			Color.TRANSPARENT, 
		    			Color.WHITE	
		    	}, radialBackPositions, Shader.TileMode.CLAMP);
		    	
		    	sweepPositions = new float[colors.length];
		    	for(int i=0; i<colors.length; i++) {
			    	// Spreads the stops over the first quarter turn, the visible one: 3 colors get
			    	// 0, 0.125 and 0.25, and angles past 0.25 keep the last color.
			    	sweepPositions[i] = 0.25f*i/(colors.length-1);
			    }
		    	sweepGradient = new SweepGradient(0, 0, colors, sweepPositions);
		    	// SRC_IN keeps the sweep colors only where the white radial layer has alpha, so
		    	// the colors take on its transparent center and fade-in.
		    	composeShader = new ComposeShader(radialBackGradient, sweepGradient, 
						PorterDuff.Mode.SRC_IN);
		    	musicWheelPaint.setShader(composeShader);
			}
			colorWheelRectF.set(-rad, -rad, rad, rad);
			canvas.drawOval(colorWheelRectF, musicWheelPaint);
		}
	}
	
	/**
	 * Draws the translucent quarter backdrop, the colored rim around the plus button and the plus
	 * sign, and handles taps on the button.
	 */
	private class PlusButtonView extends View {
		Paint plusArcPaint;
		Paint plusButtonSignPaint;
		Paint wheelBackPaint;
		
		RectF colorWheelBackRectF = new RectF();
		RectF plusButtonRectF = new RectF();
		
		float centerOfLine;
		
		public PlusButtonView(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			wheelBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			wheelBackPaint.setStyle(Paint.Style.FILL);
			wheelBackPaint.setColor(Color.BLACK);
			wheelBackPaint.setAlpha(30);
			
			plusArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			plusArcPaint.setColor(Color.WHITE);
			plusArcPaint.setStyle(Paint.Style.STROKE);
			// Read once here, like plusButtonStrokeWidth below, so both statics must be set before
			// construction.
			plusArcPaint.setStrokeWidth(plusArcStroke);
			
			plusButtonSignPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			plusButtonSignPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			plusButtonSignPaint.setColor(Color.WHITE);
			plusButtonSignPaint.setStrokeWidth(MusicPlayerWheel.plusButtonStrokeWidth);
			
			if(colors.length == 1)
				plusArcPaint.setColor(colors[0]);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			px = getMeasuredWidth();
			py = getMeasuredHeight();
			canvas.translate(px, py);
			canvas.scale(-1, -1);
			
			//Calculate radius for color wheel back
			colorWheelBackRad = 0.853f*px;
			
			colorWheelBackRectF.set(-colorWheelBackRad, -colorWheelBackRad, 
					colorWheelBackRad, colorWheelBackRad);
			// useCenter true closes the quarter into a pie wedge against the corner, tinted black
			// at alpha 30.
			canvas.drawArc(colorWheelBackRectF, startAngle, sweepAngle, true, wheelBackPaint);
			
			plusButtonRectF.set(-plusButtonBackRad, -plusButtonBackRad, 
					plusButtonBackRad, plusButtonBackRad);
			if(colors.length == 1) {
				plusArcPaint.setColor(colors[0]);
				plusArcPaint.setShader(null);
				canvas.drawArc(plusButtonRectF, startAngle, sweepAngle, false, plusArcPaint);
			}
			else if(musicWheeltype == MusicWheelType.SingleColor) {
				// Blends all colors evenly, since positions are null, along the chord from the
				// rim's left end to its top end.
				LinearGradient linearGradient = new LinearGradient(
						plusButtonBackRad, 0, 0, plusButtonBackRad, 
						colors, null, Shader.TileMode.CLAMP);
				plusArcPaint.setShader(linearGradient);
				canvas.drawArc(plusButtonRectF, startAngle, sweepAngle, false, plusArcPaint);
			}
			else {
				int color;
				int colorCount = colors.length;
				// MultiColor splits the rim into equal arcs, one per color; 4 colors give 22.5
				// degrees each, starting at 0. The shader is cleared on each pass because the
				// SingleColor branch may have left a gradient on this paint.
				float offset = sweepAngle/colorCount;
				
				float st = 0;
				for(int i=0; i<colorCount; i++) {
					color = colors[i];
					plusArcPaint.setColor(color);
					plusArcPaint.setShader(null);
					canvas.drawArc(plusButtonRectF, st, offset, false, plusArcPaint);
					
					st+=offset;
				}
			}

		    // Center of the plus sign on the diagonal, up and left from the corner. With a button
		    // radius of 60 and a gap of 5 it sits at (25, 25), and each line reaches
		    // plusButtonHalfLineLength to either side of it.
		    centerOfLine = plusButtonBackRad/2 - plusBtnCenterGap;
            //draw the cross
			canvas.drawLine(centerOfLine + plusButtonHalfLineLength, centerOfLine, 
					centerOfLine - plusButtonHalfLineLength, centerOfLine, 
					plusButtonSignPaint);
			
			canvas.drawLine(centerOfLine, centerOfLine + plusButtonHalfLineLength, 
					centerOfLine, centerOfLine - plusButtonHalfLineLength, 
					plusButtonSignPaint);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only the down event is handled here; every other action goes to the default View
			// handling.
			if (event.getAction() != MotionEvent.ACTION_DOWN)
				return super.onTouchEvent(event);
			
			// Touch coordinates are not flipped, so the distance is measured from (px, py), the
			// bottom-right corner. A touch 30 px left and 30 px up is 42.4 away, which counts as a
			// hit when the button radius is at least that.
			float dx = Math.abs(px - event.getX());
			float dy = Math.abs(py - event.getY());
			double dist = Math.sqrt(dx*dx + dy*dy);
			
			if(dist <= plusButtonBackRad) {
				if(musicWheeltype == MusicWheelType.MultiColor)
					musicObj.displayMultiColorList();
				else
					musicObj.displaySingleColorWheel();
			}
			// Every down event is consumed, inside the button or not, so this view receives the
			// rest of that gesture.
			return true;
		}
	}
}
