/*
 * Creates the label once. placeLabel puts it at the tag point on every layout and on every drag
 * step. Touch handling runs in order: a down on the label starts a gesture and blocks the pager,
 * moves past the touch slop become a drag that updates percentX/percentY, and the release reports
 * either a click or the new point. Only the drag changes the percent fields, and only the down
 * handler sets the down* fields.
 */
package com.melmefen.xkchrome.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

/**
 * A product tag being edited on a photo: the product's name in a dark label whose top centre sits
 * on the tag point (percentX/percentY of the width x height frame). The view covers the whole
 * frame but takes only touches that start on the label, so taps elsewhere reach the photo. When
 * movable, the label follows the finger and reports its new point; a tap without moving reports
 * a click (the caller removes the tag).
 */
public class TagView extends FrameLayout {
    /**
     * May be null; then nothing stops a surrounding pager from taking the drag.
     */
    private final ViewPager viewPager;
    private final boolean isCanMove;
    private final int frameWidth;
    private final int frameHeight;
    private final TextViewForProductName label;
    /**
     * Distance in pixels a finger must travel before the gesture counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    private TagOnTouchCallback tagOnTouchCallback;
    private float percentX;
    private float percentY;
    private float downX;
    private float downY;
    /**
     * The drag is computed from the down point and these starting values rather than step by step,
     * so rounding errors do not add up over many moves.
     */
    private float downPercentX;
    private float downPercentY;
    private boolean isDragging;

    public TagView(Context context, ViewPager viewPager, TagData tagData, boolean isCanMove, int width, int height) {
        super(context);
        this.viewPager = viewPager;
        this.isCanMove = isCanMove;
        this.frameWidth = width;
        this.frameHeight = height;
        this.percentX = tagData.percentX;
        this.percentY = tagData.percentY;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        label = new TextViewForProductName(context);
        // When the product has no name, its id is shown instead.
        label.setText(TextUtils.isEmpty(tagData.productName) ? String.valueOf(tagData.productId) : tagData.productName);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        // With a single line and END ellipsis, a longer name is cut to half the frame width.
        label.setMaxWidth(width / 2);
        int padH = DisplayUtils.dpToPx(context, 8);
        int padV = DisplayUtils.dpToPx(context, 4);
        label.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtils.dpToPx(context, 4));
        label.setBackground(background);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTagOnTouchCallback(TagOnTouchCallback tagOnTouchCallback) {
        this.tagOnTouchCallback = tagOnTouchCallback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The label only has a width and height after layout, so it is placed after super. Placed
        // any earlier, it would be centred as if it had zero width.
        placeLabel();
    }

    private void placeLabel() {
        int labelWidth = label.getWidth();
        int labelHeight = label.getHeight();
        // Example: a 1000x800 frame, a 200x40 label and a point at (0.5, 0.25) give x=400, y=200.
        // At percentX 0.95, x would be 850 and is clamped to 800, so the label stays inside the
        // frame and its centre moves off the point.
        float x = percentX * frameWidth - labelWidth / 2f;
        float y = percentY * frameHeight;
        label.setX(Math.max(0, Math.min(frameWidth - labelWidth, x)));
        label.setY(Math.max(0, Math.min(frameHeight - labelHeight, y)));
    }

    /**
     * label.getX/getY are in this view's coordinates, the same space as the event's getX/getY.
     */
    private boolean isOnLabel(float x, float y) {
        return x >= label.getX() && x <= label.getX() + label.getWidth()
                && y >= label.getY() && y <= label.getY() + label.getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnLabel(event.getX(), event.getY())) {
                    // Returning false on down means this view gets no more events of the gesture,
                    // so the touch goes to whatever lies below.
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                downPercentX = percentX;
                downPercentY = percentY;
                isDragging = false;
                if (viewPager != null) {
                    // The pager must not take the drag for a page swipe.
                    viewPager.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Once set, isDragging stays true for the rest of the gesture, even if the finger
                // returns near the start.
                if (!isDragging && Math.hypot(dx, dy) > touchSlop) {
                    isDragging = true;
                }
                // A non-movable tag still detects the drag, so its release is not taken as a
                // click. Its label does not move, and the positive size check prevents dividing by
                // zero.
                if (isDragging && isCanMove && frameWidth > 0 && frameHeight > 0) {
                    // Example: frameWidth 1000, start 0.4 and dx 150 give 0.55; dx -500 gives
                    // -0.1, which is clamped to 0.
                    percentX = Math.max(0f, Math.min(1f, downPercentX + dx / frameWidth));
                    percentY = Math.max(0f, Math.min(1f, downPercentY + dy / frameHeight));
                    placeLabel();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (viewPager != null) {
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
                // A drag on a non-movable tag reports nothing.
                if (tagOnTouchCallback != null) {
                    if (!isDragging) {
                        tagOnTouchCallback.onClick();
                    } else if (isCanMove) {
                        tagOnTouchCallback.onMoveTo(percentX, percentY);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports nothing to the callback, even if the label was
                // dragged.
                if (viewPager != null) {
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                // Other actions, such as a second finger, are consumed so the gesture stays with
                // this view.
                return true;
        }
    }

    public interface TagOnTouchCallback {
        void onClick();

        /**
         * x and y are the tag's new point as fractions (0..1) of the frame.
         */
        void onMoveTo(float x, float y);
    }
}
