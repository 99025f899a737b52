/*
 * Shows a centred row of page dots in which the dot at the current index is drawn wider in the
 * theme's main color. setDotsCount rebuilds the dots and moves the selection back to index 0, and
 * setCurrent changes only the selection; both end in setDotsColor, which restyles every dot.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

import java.util.ArrayList;

public class ViewPagerIndicator extends LinearLayout {
    private int mCurrent = 0;
    private ArrayList<View> mDots = new ArrayList<View>();

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public ViewPagerIndicator(Context context, int dotsCount) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setDotsCount(dotsCount);
    }

    /**
     * Each dot is a 5 dp square, and every dot after the first has a 5 dp left margin, so the gaps
     * equal the dot size.
     */
    public void setDotsCount(int dotsCount) {
        removeAllViews();
        mDots.clear();
        mCurrent = 0;
        for (int i = 0; i < dotsCount; i++) {
            View dot = new View(getContext());
            int width = DisplayUtils.dpToPx(getContext(), 5.0f);
            LayoutParams params = new LayoutParams(width, width);
            if (i > 0) {
                params.leftMargin = width;
            }
            dot.setLayoutParams(params);
            addView(dot);
            mDots.add(dot);
        }
        setDotsColor();
    }

    /**
     * The index is not checked; a value outside the dots leaves every dot drawn the same, with
     * none widened.
     */
    public void setCurrent(int current) {
        mCurrent = current;
        setDotsColor();
    }

    /**
     * Two drawables are built on each call and each one is shared by the dots that use it.
     */
    private void setDotsColor() {
        if (mDots == null) {
            return;
        }

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(ThemeRepository.getInstance().getMainColor());
        normalDrawable.setSize(10, 5);
        normalDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 2.5f));
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(ThemeRepository.getInstance().getIndicatorUnSelectColor());
        selectedDrawable.setSize(5, 5);
        selectedDrawable.setShape(GradientDrawable.OVAL);

        for (int i = 0; i < mDots.size(); i++) {
            View dot = mDots.get(i);
            LayoutParams params = (LayoutParams) dot.getLayoutParams();
            // The current dot grows to 10 dp and takes the rounded rectangle in the main color;
            // all other dots go back to 5 dp ovals in the indicator's unselected color.
            if (i == mCurrent) {
                params.width = DisplayUtils.dpToPx(getContext(), 10f);
                dot.setBackground(normalDrawable);
            } else {
                params.width = DisplayUtils.dpToPx(getContext(), 5f);
                dot.setBackground(selectedDrawable);
            }
            dot.setLayoutParams(params);
        }
    }

}
