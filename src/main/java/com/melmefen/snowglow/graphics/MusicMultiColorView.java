/*
 * Fills a child view with equal-width vertical stripes, one per color, from left to right.
 * setColors stores the array on the outer view and invalidates the child, whose onDraw reads it;
 * until an array is set, nothing is drawn.
 */
package com.melmefen.snowglow.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MusicMultiColorView extends BaseViewGroup {
    ColorView colorView;
	int[] colors;

	public MusicMultiColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		colorView = new ColorView(getContext());
		addView(colorView);
	}
	
	public void setColors(int[] colors) {
		this.colors = colors;
		colorView.invalidate();
	}
	
	private class ColorView extends View {
		Paint colorPaint;
		RectF coloRectF = new RectF();

		public ColorView(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			colorPaint.setStyle(Paint.Style.FILL);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			float x = getMeasuredWidth();
			float y = getMeasuredHeight();
			
			if(colors != null) {
				// Stripe width: a 300 pixel wide view with 3 colors gets stripes at 0 to 100, 100
				// to 200 and 200 to 300, and an empty array skips the loop.
				float offset = x/colors.length;
				
				for(int i=0; i<colors.length; i++) {
					coloRectF.set(i*offset, 0.0f, (i+1)*offset, y);
					colorPaint.setColor(colors[i]);
					canvas.drawRect(coloRectF, colorPaint);
				}
			}
		}
	}
}
