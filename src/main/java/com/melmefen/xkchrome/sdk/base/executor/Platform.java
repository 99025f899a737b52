/*
 * Runs runnables either on the Android main thread or on a plain thread pool, depending on which
 * platform is detected once when the class loads. PlatformHolder picks the subclass, and execute
 * and executeDelayed branch on the stored instance. On Android they go to a main-looper Handler.
 * Elsewhere they go to a cached thread pool from defaultCallbackExecutor.
 */
package com.melmefen.xkchrome.sdk.base.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Platform {

    /**
     * Resolved once during class initialisation, so every caller of get() shares the same instance
     * for the life of the process.
     */
    private static final Platform PLATFORM = new PlatformHolder().findPlatform();

    public static Platform get() {
        return PLATFORM;
    }

    private Platform() {
    }

    private Executor defaultCallbackExecutor() {
        return Executors.newCachedThreadPool();
    }

    /*
     * 执行任务
     * @param runnable 任务
     */
    public final void execute(Runnable runnable) {
        // The base defaultCallbackExecutor is private and so is not overridden by Android's
        // version; the cast is what reaches the main-thread executor.
        if (PLATFORM instanceof Android) {
            ((Android) PLATFORM).defaultCallbackExecutor().execute(runnable);
        } else {
            PLATFORM.defaultCallbackExecutor().execute(runnable);
        }
    }

    /*
     * 延迟执行任务
     * @param runnable 任务
     * @param delayMills 延迟时间
     */
    public void executeDelayed(Runnable runnable, int delayMills) {
        if (PLATFORM instanceof Android) {
            ((Android) PLATFORM).defaultCallbackExecutor().executeDelayed(runnable, delayMills);
        } else {
            // Off Android the delay blocks the calling thread for delayMills milliseconds before
            // the runnable is handed to the pool.
            try {
                Thread.sleep(delayMills);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so the caller can still see it, and drops the
                // runnable without running it.
                Thread.currentThread().interrupt();
                return;
            }
            PLATFORM.defaultCallbackExecutor().execute(runnable);
        }
    }

    private static final class PlatformHolder {

        //find available platform
        private Platform findPlatform() {
            try {
                // Throws ClassNotFoundException outside Android, which falls through to the plain
                // Platform; an SDK_INT of 0 also falls through.
                Class.forName("android.os.Build");
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt != 0) {
                    return new Android();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return new Platform();
        }
    }


    /*
     * Android platform
     */
    private static final class Android extends Platform {
        private Android() {
        }

        public MainThreadExecutor defaultCallbackExecutor() {
            return new MainThreadExecutor();
        }

        public static final class MainThreadExecutor implements Executor {
            /**
             * Bound to the main looper, so execute and executeDelayed run every runnable on the UI
             * thread; the delay is in milliseconds.
             */
            private final Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable runnable) {
                mainHandler.post(runnable);
            }

            public void executeDelayed(Runnable runnable, int delayMills) {
                mainHandler.postDelayed(runnable, delayMills);
            }
        }
    }
}
