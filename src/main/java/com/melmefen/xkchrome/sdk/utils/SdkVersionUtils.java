/*
 * Holds a single platform check, used to branch on Android Q behaviour.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.os.Build;

public class SdkVersionUtils {

    private SdkVersionUtils() {
    }

    /**
     * 判断是否是Android Q版本（及以上）
     */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
