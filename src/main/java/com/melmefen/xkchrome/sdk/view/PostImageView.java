package com.melmefen.xkchrome.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of a post page. It reports its laid-out size, single taps (as fractions 0..1 of its
 * width and height, the unit tags use), double taps (like) and a pinch outwards (open full
 * screen), the last once per gesture.
 */
public class PostImageView extends AppCompatImageView {
    // A pinch counts once the image would be scaled up by a tenth.
    private static final float SCALE_THRESHOLD = 1.1f;

    private ImageCallback imageCallback;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private float currentScale = 1f;
    private boolean scaleReported;
    private boolean measureReported;

    public PostImageView(Context context) {
        this(context, null);
    }

    public PostImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (imageCallback != null && getWidth() > 0 && getHeight() > 0) {
                    imageCallback.onClick(e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (imageCallback != null) {
                    imageCallback.onDoubleClick();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                currentScale = 1f;
                scaleReported = false;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = detector.getScaleFactor();
                currentScale *= zoom;
                if (!scaleReported && currentScale >= SCALE_THRESHOLD && imageCallback != null) {
                    scaleReported = true;
                    imageCallback.onScale(currentScale, zoom);
                }
                return true;
            }
        });
    }

    /**
     * Full width fills the whole view (cropping the overflow), as the feed's pages do; otherwise
     * the whole image is fitted in.
     */
    public void setIsFullWidth(boolean isFullWidth) {
        setScaleType(isFullWidth ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    public void setImageCallback(ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
        reportMeasure(getWidth(), getHeight());
    }

    /**
     * The size is reported once, the first time it is known, since callers lay tags out from it.
     */
    private void reportMeasure(int width, int height) {
        if (imageCallback != null && !measureReported && width > 0 && height > 0) {
            measureReported = true;
            imageCallback.onMeasureFinish(width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reportMeasure(w, h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1 && getParent() != null) {
            // Keeps a two-finger pinch away from the pager around the image.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public interface ImageCallback {
        void onMeasureFinish(float width, float height);

        /**
         * x and y are fractions (0..1) of the view's width and height.
         */
        void onClick(float x, float y);

        void onDoubleClick();

        void onScale(float currentScale, float zoom);
    }
}
