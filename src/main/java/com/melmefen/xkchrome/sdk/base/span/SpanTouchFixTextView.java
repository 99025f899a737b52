/*
 * TextView that stops a click on a touchable span from also firing its own click, long click or
 * pressed state, or the parent's. Its onTouchEvent presets mTouchSpanHit and lets the movement
 * method run. LinkTouchDecorHelper then reports the real hit through setTouchSpanHit. While a span
 * is hit, performClick and performLongClick return false and setPressed only records the request.
 * The constructor applies the theme font and text colour.
 */
package com.melmefen.xkchrome.sdk.base.span;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

/**
 * 修复点击spannable上的clickableSpan后，同时触发父视图点击事件或长按事件
 *
 */
public class SpanTouchFixTextView extends AppCompatTextView implements ISpanTouchFix {

    /**
     * Last pressed state that was requested; it is replayed when the hit flag changes so the view
     * catches up.
     */
    private boolean mIsPressedRecord=false;
    private boolean mTouchSpanHit;

    /**
     * When true, the view gives up focus, click and long click, and onTouchEvent returns only the
     * span result, so the parent gets the other touches.
     */
    private boolean mNeedForceEventToParent = false;

    public SpanTouchFixTextView(Context context) {
        this(context, null);
    }

    public SpanTouchFixTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanTouchFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Transparent highlight hides the selection that the helper places over a pressed span.
        this.setHighlightColor(Color.TRANSPARENT);

        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            this.setTypeface(ThemeRepository.getInstance().getTextFontRegular());
        } else {
            this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
        }

        // A theme colour of 0 counts as unset, so the default text colour stays.
        if (ThemeRepository.getInstance().getTextColorRegular() != 0) {
            this.setTextColor(ThemeRepository.getInstance().getTextColorRegular());
        }
    }

    public void setNeedForceEventToParent(boolean mNeedForceEventToParent) {
        this.mNeedForceEventToParent = mNeedForceEventToParent;
        setFocusable(!mNeedForceEventToParent);
        setClickable(!mNeedForceEventToParent);
        setLongClickable(!mNeedForceEventToParent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((getText() instanceof Spannable) && (getMovementMethod() instanceof LinkTouchMovementMethod)) {
            // Set before super so that any setPressed during dispatch is held back until the
            // helper reports whether a span was actually hit.
            mTouchSpanHit = true;
            boolean ret = super.onTouchEvent(event);
            // For example, with forcing on, a tap on plain text makes the helper report false, so
            // false is returned and the parent handles the touch.
            return mNeedForceEventToParent ? mTouchSpanHit : ret;
        }
        mTouchSpanHit = false;
        return super.onTouchEvent(event);
    }

    public void setMovementMethodCompat(MovementMethod method) {
        setMovementMethod(method);
        // setMovementMethod can make the view focusable and clickable again, so forcing is
        // reapplied afterwards.
        if (mNeedForceEventToParent) {
            setNeedForceEventToParent(true);
        }
    }

    public void setMovementMethodDefault() {
        setMovementMethodCompat(LinkTouchMovementMethod.getInstance());
    }


    @Override
    public void setTouchSpanHit(boolean isHit) {
        // Acts only on a change, then replays the recorded pressed state, which is applied only if
        // no span is now hit.
        if (mTouchSpanHit != isHit) {
            mTouchSpanHit = isHit;
            setPressed(mIsPressedRecord);
        }
    }

    @Override
    public boolean performClick() {
        // Returning false means no click listener on this view fires while a span owns the touch
        // or events are forced to the parent.
        return mTouchSpanHit || mNeedForceEventToParent ? false : super.performClick();
    }

    @Override
    public boolean performLongClick() {
        return mTouchSpanHit || mNeedForceEventToParent ? false : super.performLongClick();
    }

    //如果被当前View处理了，就不要响应pressable了
    @Override
    public final void setPressed(boolean pressed) {
        // Always recorded, even when suppressed, so setTouchSpanHit can replay the latest request.
        mIsPressedRecord = pressed;
        if (!mTouchSpanHit) {
            onSetPressed(pressed);
        }
    }

    /**
     * Hook for subclasses that need to react to the pressed state that is actually applied.
     */
    protected void onSetPressed(boolean pressed) {
        super.setPressed(pressed);
    }
}
