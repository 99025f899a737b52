/*
 * Link movement method that gives each touch to the shared LinkTouchDecorHelper first. When the
 * helper does not claim the event, it falls back to Touch so the text can still scroll.
 */
package com.melmefen.xkchrome.sdk.base.span;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily on first use; together with the static helper, it means all widgets using
     * this method share one press state.
     */
    private static LinkTouchMovementMethod sInstance;
    private static LinkTouchDecorHelper sHelper = new LinkTouchDecorHelper();

    /**
     * LinkTouchDecorHelper处理之后，并没有消耗事件，还需要继续交给 Touch 处理
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        return sHelper.onTouchEvent(widget, buffer, event) || Touch.onTouchEvent(widget, buffer, event);
    }

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkTouchMovementMethod();
        }
        return sInstance;
    }
}
