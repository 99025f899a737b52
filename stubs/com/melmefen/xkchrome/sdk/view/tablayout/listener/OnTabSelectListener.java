// Stands in for FlycoTabLayout's listener.OnTabSelectListener (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
