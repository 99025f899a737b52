// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): its logger, on android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    /** Set by EMClient.setDebugMode: debug lines are written only then. */
    public static boolean debugMode = false;

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
