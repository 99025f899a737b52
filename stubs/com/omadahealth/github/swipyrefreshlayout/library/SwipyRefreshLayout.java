// Stands in for SwipyRefreshLayout (com.github.omadahealth:swipy; the served 1.2.3 is built on the support
// library, which is not served). Only the pull-down refresh of the AndroidX SwipeRefreshLayout is kept:
// its one subclass, VpSwipeRefreshLayout, calls the (Context, AttributeSet) constructor and
// onInterceptTouchEvent.
package com.omadahealth.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipyRefreshLayout extends SwipeRefreshLayout {
    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
