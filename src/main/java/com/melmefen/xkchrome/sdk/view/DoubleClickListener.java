package com.melmefen.xkchrome.sdk.view;

import android.view.View;

/**
 * view 点击事件回调
 */
public interface DoubleClickListener {
    /**
     * 双击的回调
     */
    void onDoubleClick(View view);

    /**
     * 单击的回调
     */
    void onSingleClick(View view);

}
