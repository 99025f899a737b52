/*
 * Builds the banner in code: one centred white text child across the full width on a fixed
 * background color. Visibility is chosen once, at construction, from NetworkUtils.isConnected; the
 * view does not listen for connection changes itself.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;

/**
 * Offline banner. It starts shown or hidden after the current connection; the screens holding it
 * switch it on network changes.
 */
public class NetworkErrorView extends FrameLayout {

    public NetworkErrorView(Context context) {
        this(context, null);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewRegular text = new TextViewRegular(context);
        text.setText(R.string.network_error_tips);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setGravity(Gravity.CENTER);
        // Uses the same 8dp padding on all four sides of the text.
        int padding = DisplayUtils.dpToPx(context, 8);
        text.setPadding(padding, padding, padding, padding);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0xFFD32F2F);
        setVisibility(NetworkUtils.isConnected() ? GONE : VISIBLE);
    }
}
