package com.melmefen.xkchrome.sdk;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Layout;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Test helper (tests only): a user's tap or long press. The touch (down, then up) goes to the view's window at the
 * centre of the view as drawn there (or at a part of a text), so it reaches whatever a finger meets at that spot; a
 * view that is not shown, has no size or lies outside what its window shows fails the test.
 */
public final class Finger {

    private Finger() {
    }

    public static void tap(View view) {
        // the screen draws its frames first, so the view stands where it is drawn
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tapAt(view, view.getWidth() / 2, view.getHeight() / 2, 0);
    }

    /** A finger held on the view's centre past the long-press time, then lifted. */
    public static void longPress(View view) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tapAt(view, view.getWidth() / 2, view.getHeight() / 2, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A tap on the first letter of a part of a text (a link, a mention) as the text view draws it. */
    public static void tap(TextView text, String part) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int offset = text.getText().toString().indexOf(part);
        assertTrue(part + " is not in " + name(text), offset >= 0);
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        tapAt(text, text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2,
                text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f, 0);
    }

    /** A touch at a point of the view (its own coordinates), held for the given time (ms) before it is lifted. */
    private static void tapAt(View view, float px, float py, long holdMs) {
        assertTrue(name(view) + " is not shown", view.isShown());
        assertTrue(name(view) + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + (int) px, y = at[1] + (int) py;
        Rect shown = new Rect();
        assertTrue(name(view) + " lies outside its window", view.getGlobalVisibleRect(shown) && shown.contains(x, y));
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(down);
        down.recycle();
        if (holdMs > 0) ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        MotionEvent up = MotionEvent.obtain(now, Math.max(now + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(up);
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the list (or scroll view, or strip) as a finger would, until the view lies inside it; returns the view. */
    public static View scrolledTo(View scroller, View view) {
        frames(view, 600);
        int[] at = new int[2], box = new int[2];
        view.getLocationInWindow(at);
        scroller.getLocationInWindow(box);
        int[] by = new int[2];
        for (int i = 0; i < 2; i++) {
            int size = i == 0 ? view.getWidth() : view.getHeight(), room = i == 0 ? scroller.getWidth() : scroller.getHeight();
            by[i] = at[i] < box[i] ? at[i] - box[i] : Math.max(at[i] + size - (box[i] + room), 0);
        }
        scroller.scrollBy(by[0], by[1]);
        return view;
    }

    /**
     * Lets the screen draw its frames for this long, as a device does: scrolls and slides in flight move on as
     * they are drawn (a scroll view still scrolling takes a touch as the stop of its scroll).
     */
    public static void frames(View any, long millis) {
        View window = any.getRootView();
        Bitmap frame = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(frame));
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // no id, or one the app sets at run time
            return view.toString();
        }
    }
}
