// Stand-in for GSYVideoPlayer's copy of AndroidVideoCache (com.danikula.videocache), which no
// registry here serves: its debug log switch.
package com.danikula.videocache;

public class HttpProxyCacheDebuger {
    private static boolean enabled = true;

    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
