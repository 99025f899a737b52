// Stand-in for EaseIMKit's EaseThreadManager (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): runs work on a background pool or on the main thread.
package com.melmefen.xkchrome.sdk.im.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EaseThreadManager {

    private static volatile EaseThreadManager instance;

    private final ExecutorService ioThreadExecutor = Executors.newCachedThreadPool();

    public static EaseThreadManager getInstance() {
        if (instance == null) {
            synchronized (EaseThreadManager.class) {
                if (instance == null) {
                    instance = new EaseThreadManager();
                }
            }
        }
        return instance;
    }

    public void runOnIOThread(Runnable runnable) {
        ioThreadExecutor.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
