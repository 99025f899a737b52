/*
 * Tracks which touchable span a gesture pressed, across DOWN, MOVE and UP events. DOWN finds the
 * span under the finger, marks it pressed, selects its text and remembers it. MOVE keeps it only
 * while the finger stays on that same span, and otherwise cancels it. UP clicks whatever is still
 * remembered. Any other action clears the state. Every branch reports the hit to widgets that
 * implement ISpanTouchFix and returns whether a span owns the event.
 */
package com.melmefen.xkchrome.sdk.base.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class LinkTouchDecorHelper {

    /**
     * Weak, so the remembered span is not kept alive by this shared helper; null when nothing is
     * pressed.
     */
    private WeakReference<ITouchableSpan> mPressedSpanRf;

    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        ITouchableSpan pressedSpan;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            pressedSpan = getPressedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer,
                        buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
                mPressedSpanRf = new WeakReference<>(pressedSpan);
            }
            if (widget instanceof ISpanTouchFix) {
                ((ISpanTouchFix) widget).setTouchSpanHit(pressedSpan != null);
            }
            return pressedSpan != null;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            pressedSpan = getPressedSpan(widget, buffer, event);

            // May be null if no span was pressed on DOWN or the span has since been collected.
            ITouchableSpan lastPressSpan = mPressedSpanRf != null ? mPressedSpanRf.get() : null;
            // Sliding off the span cancels the press for the rest of the gesture, because the
            // reference is cleared and returning to the span does not re-press it.
            if (lastPressSpan != null && lastPressSpan != pressedSpan) {
                lastPressSpan.setPressed(false);
                mPressedSpanRf = null;
                Selection.removeSelection(buffer);
                pressedSpan = null;
            } else {
                // Reached when the finger stays on the pressed span or nothing was pressed, so
                // moving onto a span after DOWN missed does not press it.
                pressedSpan = lastPressSpan;
            }
            if (widget instanceof ISpanTouchFix) {
                ((ISpanTouchFix) widget).setTouchSpanHit(pressedSpan != null);
            }
            return pressedSpan != null;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ITouchableSpan lastPressSpan = mPressedSpanRf != null ? mPressedSpanRf.get() : null;
            // Captured before the reference is cleared so that the return value and the hit report
            // match whether a click was delivered.
            final boolean hasPressSpan = lastPressSpan != null;
            if (lastPressSpan != null) {
                lastPressSpan.setPressed(false);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastPressSpan.onClick(widget);
                }
            }
            mPressedSpanRf = null;
            Selection.removeSelection(buffer);
            if (widget instanceof ISpanTouchFix) {
                ((ISpanTouchFix) widget).setTouchSpanHit(hasPressSpan);
            }
            return hasPressSpan;
        }
        // Any other action, such as CANCEL, releases the span without clicking it.
        ITouchableSpan lastPressSpan = mPressedSpanRf != null ? mPressedSpanRf.get() : null;
        if (lastPressSpan != null) {
            lastPressSpan.setPressed(false);
        }

        if (widget instanceof ISpanTouchFix) {
            ((ISpanTouchFix) widget).setTouchSpanHit(false);
        }
        mPressedSpanRf = null;
        Selection.removeSelection(buffer);
        return false;
    }

    public ITouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {

        // Converts view coordinates to layout coordinates; for example, x 120 with total left
        // padding 20 and scrollX 0 gives 100.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        final int line = layout.getLineForVertical(y);
        int off;
        ITouchableSpan touchedLinkSpan = null;
        try {
            off = layout.getOffsetForHorizontal(line, x);
            // getOffsetForHorizontal maps taps beyond either end of a line to the nearest
            // character; setting -1 makes blank space beside the text match no span.
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                off = -1;
            }
            // A zero-width range returns the spans covering that offset; when spans overlap, the
            // first one returned wins.
            ITouchableSpan[] link = spannable.getSpans(off, off, ITouchableSpan.class);
            if (link.length > 0) {
                touchedLinkSpan = link[0];
            }
        } catch (IndexOutOfBoundsException e) {
            // An out-of-range offset is treated as no span and returns null.
            e.printStackTrace();
        }
        return touchedLinkSpan;
    }
}
