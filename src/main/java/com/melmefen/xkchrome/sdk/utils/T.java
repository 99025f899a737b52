package com.melmefen.xkchrome.sdk.utils;

import android.widget.Toast;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;

/**
 * Short toasts on the SDK's application context. Call on the main thread.
 */
public class T {

    private T() {
    }

    public static void toast(String msg) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        Toast.makeText(TeamCircleSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
