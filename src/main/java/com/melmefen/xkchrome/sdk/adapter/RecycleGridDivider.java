/*
 * Spaces the cells of a grid or staggered grid RecyclerView by setting item offsets.
 * getItemOffsets reads the span count from the layout manager, then gives each cell half the
 * spacing on its inner sides, leaves the outer edges flush and adds top and bottom spacing only
 * for the first and last rows when the matching flags allow it. A Paint is configured with the
 * color and width, and onDraw only defers to the base class.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecycleGridDivider extends RecyclerView.ItemDecoration {

    /**
     * Full gap in pixels between rows; columns each take half of it on their inner sides.
     */
    private int space;

    private int color;

    private Paint mPaint;

    /**
     * By default the first row gets no top offset and the last row gets a bottom offset of space.
     */
    private boolean isDrawTop = false, isDrawBottom = true;

    public RecycleGridDivider(int space, int color) {
        this.space = space;
        this.color = color;
        initPaint();
    }

    /**
     * Chains to a 1 px gap with a transparent color.
     */
    public RecycleGridDivider() {
        this(1);
    }

    public RecycleGridDivider(int space) {
        this(space, Color.TRANSPARENT);
    }

    /**
     * Runs the single-argument constructor first, so the paint is already built before the flags
     * are overridden.
     */
    public RecycleGridDivider(int space, boolean isDrawTop, boolean isDrawBottom) {
        this(space);
        this.isDrawTop = isDrawTop;
        this.isDrawBottom = isDrawBottom;
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(space);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only grid and staggered grid managers are read; the later modulo by spanCount needs a
        // nonzero span count.
        int spanCount = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }

        int itemCount = parent.getAdapter().getItemCount();

        int middle = space / 2;
        int top = space;
        int bottom = 0;
        // Adapter position of this cell, used both for its column (position % spanCount) and its
        // row test.
        int child = parent.getChildAdapterPosition(view);

        // With spanCount 3 and space 20, middle is 10: cell 0 gets (0,0,10,0), cell 1 (10,0,10,0)
        // and cell 2 (10,0,0,0) unless isDrawTop adds 20 on top.
        if (child < spanCount) {
            // first row: top spacing only when enabled
            top = 0;
            if (isDrawTop)
                top = space;
            if (child % spanCount == 0) {
                outRect.set(0, top, middle, bottom);
            } else if (child % spanCount == spanCount - 1) {
                outRect.set(middle, top, 0, bottom);
            } else {
                outRect.set(middle, top, middle, bottom);
            }
        } else {
            // last row: bottom spacing only when enabled
            if (child >= (itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount))) {
                bottom = 0;
                if (isDrawBottom) {
                    bottom = space;
                }
            }
            // Column position picks the sides: the first column keeps its left edge flush, the
            // last column its right edge, middle columns get half the gap on both sides.
            if (child % spanCount == 0) {
                outRect.set(0, top, middle, bottom);
            } else if ((child) % spanCount == spanCount - 1) {
                outRect.set(middle, top, 0, bottom);
            } else {
                outRect.set(middle, top, middle, bottom);
            }
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    public void setDrawTop(boolean drawTop) {
        isDrawTop = drawTop;
    }

    public void setDrawBottom(boolean drawBottom) {
        isDrawBottom = drawBottom;
    }
}
