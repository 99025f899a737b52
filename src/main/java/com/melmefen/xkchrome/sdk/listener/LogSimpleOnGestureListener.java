/*
 * Gesture listener that passes each callback's name to L.i and does nothing else. Every boolean
 * callback returns false, reporting the event as not consumed.
 */
package com.melmefen.xkchrome.sdk.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melmefen.xkchrome.sdk.utils.L;

public class LogSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        L.i("onSingleTapUp");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        L.i("onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        L.i("onScroll");
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        L.i("onFling");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        L.i("onShowPress");
    }

    /**
     * Returning false here makes GestureDetector.onTouchEvent report ACTION_DOWN as unhandled. A
     * view that returns that result from its own onTouchEvent then receives no further events of
     * the gesture, so scroll, fling and tap callbacks may not fire.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        L.i("onDown");
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        L.i("onDoubleTap");
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        L.i("onDoubleTapEvent");
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        L.i("onSingleTapConfirmed");
        return false;
    }

    @Override
    public boolean onContextClick(MotionEvent e) {
        L.i("onContextClick");
        return false;
    }
}
