/*
 * Derives a scroll state from touches and from polling the offset. Down and move set the drag
 * state and stop any pending poll. Up and cancel set the fling state and start idleCheck, which
 * compares scrollX every 50 ms and reports idle once it stops changing. Offsets reach the listener
 * from onOverScrolled. setScrollState notifies only on real changes, and everything runs on the
 * view's thread.
 */
package com.melmefen.xkchrome.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll offset and when scrolling starts and settles.
 * States: 0 idle, 1 dragged by the finger, 2 flinging.
 */
public class ObservableScrollView extends HorizontalScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    // A scroll is taken as settled when the offset has not changed for this long.
    private static final int IDLE_CHECK_DELAY = 50;

    private OnScrollListener onScrollListener;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * A sentinel of -1 cannot match a normal offset. The first poll after release therefore only
     * records it: release at 300, then 340 and 340 again reports idle on the third run.
     */
    private int lastCheckedX = -1;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (lastCheckedX == getScrollX()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                lastCheckedX = getScrollX();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Without this, a poll left over from an earlier fling could report idle in the
                // middle of a new drag.
                removeCallbacks(idleCheck);
                setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Once the finger is up the view may still fling; idle is reported when it stops.
                setScrollState(SCROLL_STATE_FLING);
                lastCheckedX = -1;
                // Removing before posting keeps a single poll chain running.
                removeCallbacks(idleCheck);
                post(idleCheck);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Old offsets are read before super runs, because super moves the view to the new offset.
        int oldX = getScrollX();
        int oldY = getScrollY();
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, clampedX, scrollX, scrollY, oldX, oldY);
        }
    }

    private void setScrollState(int state) {
        // Repeated move events would otherwise notify the drag state again on every move.
        if (scrollState != state) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    public interface OnScrollListener {
        void onScrollStateChanged(ObservableScrollView view, int scrollState);

        /**
         * l and t are the new x and y, oldl and oldt the previous ones; clampedX is true when the
         * scroll hit a horizontal edge.
         */
        void onScroll(ObservableScrollView view, boolean clampedX, int l, int t, int oldl, int oldt);
    }
}
