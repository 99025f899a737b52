/*
 * Draws a horizontal strip from three drawable resources (a left cap, a middle image repeated
 * several times and a right cap) and tints it by multiplying a color gradient over it. Each
 * setBasePattern overload stores the pattern and its pixel size, then asks for layout and a
 * redraw. onMeasure reports exactly that stored size whatever the parent allows, and the view
 * stays 0 by 0 until a size is set. Colors come from setColors or from a WavePatternHolder's
 * palettes; without any, the strip is drawn at alpha 125 and left untinted. The bitmaps are
 * decoded again on every size computation and on every draw.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melmefen.snowglow.helper.BasePatternUI;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;

/**
 * A custom view used to draw pattern images
 *
 */
public class MyPatternView extends View {
	
	BasePatternUI basePattern;
	
	int height, width;
	int[] colors;
	
	RectF rectF = new RectF();
	Paint colorPaint;

	public MyPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorPaint.setStyle(Paint.Style.FILL);
		// MULTIPLY blends each tint rectangle with the bitmap pixels already drawn beneath it.
		colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	/**
	 * Asks for a layout pass, so that onMeasure takes the new size, and a redraw.
	 */
	public void setBasePattern(BasePatternUI basePattern, int width, int height) {
		// The size is taken as given and is not checked against the bitmaps; a null pattern leaves
		// the view drawing nothing at that size.
		this.basePattern = basePattern;
		this.width = width;
		this.height = height;

		requestLayout();
		invalidate();
	}
	
	public void setBasePattern(BasePatternUI basePattern) {
		this.basePattern = basePattern;
		
		// A null pattern is stored, but the size and the screen stay as they were, because no
		// layout or redraw is requested.
		if(basePattern == null)
			return;
		
		//Get the width and height
		Point point = getWidthAndHeight(basePattern);
		this.width = point.x;
		this.height = point.y;
		
		requestLayout();
		invalidate();
	}
	
	public void setBasePattern(WavePatternHolder waveletPatternPalettes) {
		// A null holder leaves pattern, size and colors unchanged.
		if(waveletPatternPalettes == null)
			return;
		
		basePattern = waveletPatternPalettes.getBasePatternUI();
		// A holder without a pattern clears the stored one and keeps size and colors, without
		// asking for a redraw.
		if(basePattern == null)
			return;
		
		//Get the width and height
		Point point = getWidthAndHeight(basePattern);
		this.width = point.x;
		this.height = point.y;
		
		// One color per palette, in the holder's order.
		int[] pColors = new int[waveletPatternPalettes.getColorPalettes().size()];
		int i = 0;
		
		for(PatternColorPalettes cPatternColorPalettes: waveletPatternPalettes.getColorPalettes())
			pColors[i++] = cPatternColorPalettes.getColor();
		
		colors = pColors;
		
		requestLayout();
		invalidate();
    }
	
	private Point getWidthAndHeight(BasePatternUI patternUI) {
		Resources resources = getResources();
		int repeats = patternUI.getRepeats();
		Bitmap lBmp = BitmapFactory.decodeResource(resources, patternUI.getDotLeft());
		Bitmap rBmp = BitmapFactory.decodeResource(resources, patternUI.getDotRight());
		Bitmap iBmp = BitmapFactory.decodeResource(resources, patternUI.getImage());
		
		float lWidth = lBmp.getWidth();
		float rWidth = rBmp.getWidth();
		float iWidth = iBmp.getWidth();
		
		// The strip is as wide as both caps plus every repeat of the middle image, and as tall as
		// the middle image; caps of 10 and a middle of 20 repeated 3 times give a width of 80.
		return new Point((int) (lWidth + iWidth*repeats + rWidth), iBmp.getHeight());
	}
	
	public void setColors(int[] colors) {
		this.colors = colors;
		invalidate();
	}

	public void resizeView() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		renderBaseImage(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reports the stored size as is, ignoring the measure specs.
		setMeasuredDimension(width, height);
	}
	
	private void renderBaseImage(Canvas canvas) {
		Resources resources = getResources();
		
		if(basePattern == null)
			return;
		
		
		basePattern.getBaseName();
		int repeats = basePattern.getRepeats();
		float[] intervals = basePattern.getIntervals();
		
		Bitmap lBmp = BitmapFactory.decodeResource(resources, basePattern.getDotLeft());
		Bitmap rBmp = BitmapFactory.decodeResource(resources, basePattern.getDotRight());
		Bitmap iBmp = BitmapFactory.decodeResource(resources, basePattern.getImage());
		
		float lWidth = lBmp.getWidth();
		float rWidth = rBmp.getWidth();
		float iWidth = iBmp.getWidth();
		float iHeight = iBmp.getHeight();
		
		float totalWidth = lWidth + iWidth*repeats + rWidth;
		
		//Draw pattern
		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setAlpha(255);
		
		// Untinted strips are drawn at alpha 125; with colors, the bitmaps stay opaque under the
		// tint.
		if(colors != null && colors.length != 0)
			maskPaint.setAlpha(255);
		else
			maskPaint.setAlpha(125);
		
		//Draw left image
		canvas.drawBitmap(lBmp, 0, 0, maskPaint);
		
		float startX = lWidth;
		for(int i=0; i<repeats; i++) {
			// Repeats are laid end to end, starting right after the left cap.
			canvas.drawBitmap(iBmp, startX + i*iWidth, 0, maskPaint);
		}
		
		//Draw right image
		canvas.drawBitmap(rBmp, totalWidth - rWidth, 0, maskPaint);
		
		//Render colors
		if(colors == null || colors.length == 0)
			return;
		int interLen = intervals.length*repeats;
		int[] rdCol = new int[interLen];
		float[] rdPos = new float[intervals.length*repeats];
		
		// Builds one gradient stop per interval per repeat. The position is interval j shifted
		// into repeat i and scaled to 0..1, and the color index moves on every second stop,
		// wrapping round the colors. With intervals {0, 0.5}, 2 repeats and colors {A, B}, the
		// stops are A at 0, A at 0.25, B at 0.5 and B at 0.75, giving solid bands with blends
		// between them. Positions rise only if the intervals ascend within 0..1.
		int k = 0;
		for(int i=0; i<repeats; i++) {
			for(int j=0; j<intervals.length; j++) {
				float advanced = intervals.length*i + j;
				rdCol[k] = colors[(int) Math.floor(advanced/2)%colors.length];
				rdPos[k] = (intervals[j] + i)/repeats;
				k++;
			}
		}
		
		// A single stop cannot form a gradient, so its color is used flat.
		if(interLen == 1) {
			colorPaint.setColor(rdCol[0]);
		}
	    else {
	    	// The gradient spans only the repeated middle section, so positions 0 and 1 map to the
	    	// inner edges of the caps.
	    	LinearGradient linearGradient = new LinearGradient(
	    			lWidth, 0, totalWidth-rWidth, 0, rdCol, rdPos, Shader.TileMode.CLAMP);
	        colorPaint.setShader(linearGradient);
	    }
	        
	    rectF.set(lWidth, 0, totalWidth-rWidth, iHeight);
	    canvas.drawRect(rectF, colorPaint);
	        
	    //Fill left end with the first color
	    colorPaint.setShader(null);
	    // The caps take the first and last stop colors, so the tint reaches both ends of the
	    // strip.
	    colorPaint.setColor(rdCol[0]);
	    rectF.set(0, 0, lWidth, iHeight);
	    canvas.drawRect(rectF, colorPaint);
	        
	    //Fill right end with the last color
	    colorPaint.setColor(rdCol[interLen-1]);
	    rectF.set(totalWidth-rWidth, 0, totalWidth, iHeight);
	    canvas.drawRect(rectF, colorPaint);
	}
}
