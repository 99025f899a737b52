/*
 * A refresh layout that decides, for each gesture, whether to leave touch events to its children.
 * Once a drag moves further sideways than vertically and past the touch slop, it stops
 * intercepting for the rest of that gesture; otherwise it defers to the parent's interception
 * logic.
 */
package com.melmefen.snowglow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * Does not intercept mostly horizontal drags, so a child ViewPager can scroll them.
 */
public class VpSwipeRefreshLayout extends SwipyRefreshLayout {
    private float startX;
    private float startY;
    private final int mTouchSlop;
    /**
     * Set when the current gesture is judged horizontal, and reset on each down, up and cancel.
     */
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(mIsVpDragger){
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // With a slop of 8, a move of 20 px across and 5 px down counts as horizontal,
                // while 20 across and 30 down falls through to the parent.
                if(distanceX > mTouchSlop && distanceX > distanceY){
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
