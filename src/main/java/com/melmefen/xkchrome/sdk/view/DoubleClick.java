/*
 * Click listener that tells single clicks from double clicks by counting clicks and deciding only
 * after a delay, 200 ms by default, through a Handler tied to the looper of the thread that built
 * it.
 */
package com.melmefen.xkchrome.sdk.view;

import android.os.Handler;
import android.view.View;

/**
 * View单击和双击事件
 */
public class DoubleClick implements View.OnClickListener {

    private final Handler mHandler = new Handler();
    private long DOUBLE_CLICK_INTERVAL;
    private boolean isBusy = false;
    private int clicks;
    private final DoubleClickListener doubleClickListener;

    /**
     * @param doubleClickListener 点击事件回调
     * @param intervalMillis      间隔时间 默认：毫秒
     */
    public DoubleClick(DoubleClickListener doubleClickListener, long intervalMillis) {
        this.doubleClickListener = doubleClickListener;
        this.DOUBLE_CLICK_INTERVAL = intervalMillis;
    }

    /**
     * 单击，双击事件 间隔时间200毫秒
     */
    public DoubleClick(DoubleClickListener doubleClickListener) {
        this(doubleClickListener, 200);
        DOUBLE_CLICK_INTERVAL = 200;
    }

    /**
     * @param view 点击的view
     */
    @Override
    public void onClick(View view) {
        if (isBusy) {
            return;
        }
        isBusy = true;
        clicks++;


        // Each click schedules a check, and the first check to run decides. For two clicks 100 ms
        // apart, clicks is 2 when the first check fires, so onDoubleClick runs and clicks resets
        // to 0; the second check then sees 0 and does nothing. Three or more clicks also count as
        // a double.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (clicks >= 2) {
                    doubleClickListener.onDoubleClick(view);
                }
                if (clicks == 1) {
                    doubleClickListener.onSingleClick(view);
                }
                clicks = 0;
            }
        }, DOUBLE_CLICK_INTERVAL);

        isBusy = false;
    }

}
