// Stands in for FlycoTabLayout's listener.CustomTabEntity (a library copy the tree lacks).
package com.melmefen.xkchrome.sdk.view.tablayout.listener;

import androidx.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
