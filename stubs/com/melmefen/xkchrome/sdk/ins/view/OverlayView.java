// Stand-in for uCrop's OverlayView (package ins copy): lays the crop frame of the target aspect ratio
// out in the middle of the view, tells the listener where it lies, and dims what is outside it;
// draws the frame and a 3x3 grid when asked. Touches pass through to the image below.
package com.melmefen.xkchrome.sdk.ins.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melmefen.xkchrome.sdk.ins.callback.OverlayViewChangeListener;

/**
 * Lays out the crop frame at the target aspect ratio in the middle of the view and dims everything
 * outside it, like uCrop's OverlayView, but the user cannot move or resize the frame here. This
 * stub has no touch handling, so touches always reach the view below. uCrop's OverlayView lets the
 * user drag the frame when its freestyle crop mode is on.
 */
public class OverlayView extends View {
    private static final int DIMMED_COLOR = 0x8C000000;

    private final RectF mCropViewRect = new RectF();
    private final Paint mDimmedPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTargetAspectRatio;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    private OverlayViewChangeListener mListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float px = getResources().getDisplayMetrics().density;
        mDimmedPaint.setColor(DIMMED_COLOR);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(px);
        mFramePaint.setColor(Color.WHITE);
        mGridPaint.setStrokeWidth(px);
        mGridPaint.setColor(Color.WHITE);
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
        invalidate();
    }

    public void setCropGridColor(int color) {
        mGridPaint.setColor(color);
        invalidate();
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        mListener = listener;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (getWidth() > 0) {
            setupCropBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTargetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    private void setupCropBounds() {
        if (mTargetAspectRatio <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float frameHeight = width / mTargetAspectRatio;
        if (frameHeight > height) {
            float frameWidth = height * mTargetAspectRatio;
            float dx = (width - frameWidth) / 2;
            mCropViewRect.set(left + dx, top, left + dx + frameWidth, top + height);
        } else {
            float dy = (height - frameHeight) / 2;
            mCropViewRect.set(left, top + dy, left + width, top + dy + frameHeight);
        }
        if (mListener != null) {
            mListener.onCropRectUpdated(new RectF(mCropViewRect));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropViewRect.isEmpty()) {
            return;
        }
        RectF r = mCropViewRect;
        canvas.drawRect(0, 0, getWidth(), r.top, mDimmedPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mDimmedPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mDimmedPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mDimmedPaint);
        if (mShowCropGrid) {
            // The grid is fixed at two inner lines each way, making 3x3 cells. uCrop's OverlayView
            // takes the row and column counts as settings, with two each by default.
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, mGridPaint);
                canvas.drawLine(r.left, y, r.right, y, mGridPaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(r, mFramePaint);
        }
    }
}
