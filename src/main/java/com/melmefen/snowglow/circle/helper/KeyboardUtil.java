/*
 * Reports soft keyboard show and hide to a listener by watching global layouts of an activity's
 * content view and comparing the root view's height with the visible window frame. A static map
 * holds one instance per listener. Adding a listener first detaches any instance already
 * registered for it, and removing one takes its layout listener off the view tree. Each instance
 * reports the first layout it sees and after that only changes of visibility.
 */
package com.melmefen.snowglow.circle.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a listener when the soft keyboard opens or closes in an activity, judged from how much of
 * the window's content view is covered (more than 100dp counts as the keyboard).
 */
public class KeyboardUtil implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private static final float KEYBOARD_MIN_HEIGHT_DP = 100;
    private static final Map<SoftKeyboardToggleListener, KeyboardUtil> listeners = new HashMap<>();

    private final View rootView;
    private final SoftKeyboardToggleListener callback;
    private final float screenDensity;
    /**
     * Stays null until the first layout, so the first onGlobalLayout always reports, whichever way
     * the keyboard is.
     */
    private Boolean prevVisible = null;

    private KeyboardUtil(Activity activity, SoftKeyboardToggleListener listener) {
        callback = listener;
        rootView = activity.findViewById(android.R.id.content);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenDensity = metrics.density;
        // Registering here means the instance gets layouts from the moment it is built, with no
        // separate start call.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // The covered height is the root view's height minus the visible frame's height. For
        // example, a root of 2000 px with a frame from 0 to 1200 gives 800 px; at density 2.5 the
        // 100dp limit is 250 px, so the keyboard counts as visible.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        float minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, KEYBOARD_MIN_HEIGHT_DP, rootView.getResources().getDisplayMetrics());
        boolean isVisible = heightDiff > minHeight;
        // A null callback is never called and never updates prevVisible.
        if (callback != null && (prevVisible == null || isVisible != prevVisible)) {
            prevVisible = isVisible;
            callback.onToggleSoftKeyboard(isVisible);
        }
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        // Detaching an earlier instance first keeps a listener that is added twice from having two
        // layout listeners on the view tree.
        removeKeyboardToggleListener(listener);
        listeners.put(listener, new KeyboardUtil(activity, listener));
    }

    public static void removeKeyboardToggleListener(SoftKeyboardToggleListener listener) {
        KeyboardUtil keyboardUtil = listeners.remove(listener);
        if (keyboardUtil != null)
            keyboardUtil.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardUtil);
    }
}
