/*
 * Badge-style text view that paints a filled, theme-coloured circle or pill behind its text, and
 * hides itself when its text becomes exactly "0". onMeasure makes the view at least as wide as it
 * is tall, and onDraw then picks the shape from those proportions before the text is drawn over
 * it.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

public class CircleFilletTextView extends TextViewRegular {
    private Paint paint;

    public CircleFilletTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleFilletTextView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setGravity(Gravity.CENTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The fill colour is read from the theme once, when init runs.
        paint.setColor(ThemeRepository.getInstance().getAssistColor1());
        paint.setStyle(Paint.Style.FILL);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact string "0" hides the badge; empty text or "00" leaves it visible.
                if (s.toString().equals("0")) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // Width becomes max(width, height) and height stays the same: 20x30 becomes 30x30, while
        // 50x30 is unchanged.
        int roundLength = measureWidth < measureHeight ? measureHeight : measureWidth;
        int roundWidth = measureHeight;
        setMeasuredDimension(roundLength, roundWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view wider than tall gets a pill with end radius height/2 (50x30 gives 15); otherwise
        // a circle of radius height/2 is centred at (width/2, height/2).
        if (height < width) {
            //视图高度如果小于宽度
            float radius = (height >> 1);
            canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);
        } else {
            float radius = (height >> 1);
            canvas.drawCircle(width >> 1, radius, radius, paint);
        }
        // The text is drawn after the shape, so it sits on top.
        super.onDraw(canvas);
    }

}
