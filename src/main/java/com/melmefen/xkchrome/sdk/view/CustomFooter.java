/*
 * Refresh footer with no behaviour of its own: both constructors pass through to SimpleComponent
 * with a default style of 0, and that class supplies all footer handling.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshFooter;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.simple.SimpleComponent;

public class CustomFooter extends SimpleComponent implements RefreshFooter {
    public CustomFooter(Context context) {
        this(context, null);
    }

    public CustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

    }
}
