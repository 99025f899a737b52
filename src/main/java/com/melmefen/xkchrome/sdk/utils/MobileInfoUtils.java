/*
 * Reads the device's ANDROID_ID from the system's secure settings through the context's content
 * resolver.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public class MobileInfoUtils {

    private MobileInfoUtils() {
    }

    /**
     * The device's ANDROID_ID, or "" when the system has none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
