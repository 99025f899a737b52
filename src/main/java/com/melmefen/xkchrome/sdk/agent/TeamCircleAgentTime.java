/*
 * Accumulates the time spent in listed SDK activities into a millisecond total persisted in MMKV's
 * default instance. Resuming a listed activity, or calling the public onResume, sets middleTime
 * and schedules a 30-second tick; each tick adds the time since middleTime and moves middleTime
 * forward, and pause adds the remainder, clears middleTime and stores the pause time. On
 * construction the total is reset to 0 when more than 30 seconds have passed since the last stored
 * pause, so the total spans visits separated by gaps of at most 30 seconds. All scheduling runs on
 * a main-looper handler.
 */
package com.melmefen.xkchrome.sdk.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.utils.L;

public class TeamCircleAgentTime {
    /**
     * Wall-clock time in ms of the last pause, read by the constructor to decide on a reset.
     */
    private static final String KEY_LAST_TIME = "key_last_time";
    /**
     * Accumulated time in milliseconds.
     */
    private static final String KEY_TOTAL_TIME = "key_total_time";

    /**
     * 30000 ms, used both as the tick period and as the longest gap kept before the total resets.
     */
    private static final int TIME_INTERVAL = 1000 * 30;

    /**
     * Class names whose resume and pause are counted; isContains searches it linearly.
     */
    private static final String[] ARRAY = {
            "com.melmefen.xkchrome.sdk.ui.AccountActivity",
            "com.melmefen.xkchrome.sdk.ui.AddProductTagActivity",
            "com.melmefen.xkchrome.sdk.ui.AgentWebActivity",
            "com.melmefen.xkchrome.sdk.ui.CameraActivity",
            "com.melmefen.xkchrome.sdk.ui.ChangeBioActivity",
            "com.melmefen.xkchrome.sdk.ui.ChangeUsernameActivity",
            "com.melmefen.xkchrome.sdk.ui.CommentGifActivity",
            "com.melmefen.xkchrome.sdk.ui.CommentPostActivity",
            "com.melmefen.xkchrome.sdk.ui.CustomerPhotoActivity",
            "com.melmefen.xkchrome.sdk.ui.CustomerServiceActivity",
            "com.melmefen.xkchrome.sdk.ui.EditProfileActivity",
            "com.melmefen.xkchrome.sdk.ui.FollowActivity",
            "com.melmefen.xkchrome.sdk.ui.HashTagActivity",
            "com.melmefen.xkchrome.sdk.ui.NotificationActivity",
            "com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity",
            "com.melmefen.xkchrome.sdk.ui.PostActivity",
            "com.melmefen.xkchrome.sdk.ui.PostLikesActivity",
            "com.melmefen.xkchrome.sdk.ui.PreviewGifActivity",
            "com.melmefen.xkchrome.sdk.ui.PreviewPhotoActivity",
            "com.melmefen.xkchrome.sdk.ui.PreviewVideoActivity",
            "com.melmefen.xkchrome.sdk.ui.ProductActivity",
            "com.melmefen.xkchrome.sdk.ui.ReadyToPostActivity",
            "com.melmefen.xkchrome.sdk.ui.SearchActivity",
            "com.melmefen.xkchrome.sdk.ui.SelectProductActivity",
            "com.melmefen.xkchrome.sdk.ui.ShowPhotosActivity",
            "com.melmefen.xkchrome.sdk.ui.StoreActivity",
            "com.melmefen.xkchrome.sdk.ui.TagProductActivity",
            "com.melmefen.xkchrome.sdk.ui.TrimVideoActivity",
    };

    private final Handler mHandler;
    private final PauseRunnable runnable;

    /**
     * Start of the span not yet added to the total; 0 means no open span, so pause adds nothing.
     */
    private long middleTime;

    /**
     * Static nested class that reaches the shared state through getInstance.
     */
    private static class PauseRunnable implements Runnable {

        @Override
        public void run() {
            // Adds the span since middleTime and moves middleTime to now, so pause adds only the remainder.
            // Resume at 0 s, tick at 30 s adds 30000, pause at 42 s adds 12000, total 42000.
            long now = System.currentTimeMillis();
            long totalTime = MMKV.defaultMMKV().decodeLong(KEY_TOTAL_TIME, 0);
            MMKV.defaultMMKV().encode(KEY_TOTAL_TIME, totalTime + (now - TeamCircleAgentTime.getInstance().middleTime));
            TeamCircleAgentTime.getInstance().middleTime = now;
            TeamCircleAgentTime.getInstance().mHandler.postDelayed(TeamCircleAgentTime.getInstance().runnable, TIME_INTERVAL);

            printTotalTime();
        }
    }


    private static class TeamCircleAgentTimeHolder {
        private static final TeamCircleAgentTime singletonInstance = new TeamCircleAgentTime();
    }

    public static TeamCircleAgentTime getInstance() {
        return TeamCircleAgentTimeHolder.singletonInstance;
    }

    private static void printTotalTime() {
        L.d("run total time : " + MMKV.defaultMMKV().decodeLong(KEY_TOTAL_TIME, 0) / 1000L);
    }

    private TeamCircleAgentTime() {
        mHandler = new Handler(Looper.getMainLooper());
        runnable = new PauseRunnable();

        // A missing last time defaults to now, so a first run sees a gap of about 0 and keeps the
        // stored total; a last pause 45 s ago gives 45000 > 30000 and resets it.
        long lastTime = MMKV.defaultMMKV().decodeLong(KEY_LAST_TIME, System.currentTimeMillis());
        if (System.currentTimeMillis() - lastTime > TIME_INTERVAL) {
            // more than one interval since the last pause, reset the total time
            MMKV.defaultMMKV().encode(KEY_TOTAL_TIME, 0);
        }
        printTotalTime();
    }

    public void init(Application application) {
        // Only resume and pause are used; each call registers another set of callbacks.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                TeamCircleAgentTime.this.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                TeamCircleAgentTime.this.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void destroy() {
        // Cancels only the pending tick.
        mHandler.removeCallbacks(runnable);
    }

    private boolean isContains(Activity activity) {
        String name = activity.getClass().getName();
        boolean bb = false;
        for (String s : ARRAY) {
            if (name.equals(s)) {
                bb = true;
                break;
            }
        }

        return bb;
    }

    private void onResume(Activity activity) {
        if (isContains(activity)) {
            resume();
        }
    }

    /**
     * The public onResume and onPause skip the ARRAY check, letting callers count screens that are
     * not listed.
     */
    public void onResume() {
        resume();
    }

    private void resume() {
        // Removing first keeps a second resume without a pause from leaving two ticks scheduled.
        mHandler.removeCallbacks(runnable);
        middleTime = System.currentTimeMillis();
        mHandler.postDelayed(runnable, TIME_INTERVAL);
    }

    private void onPause(Activity activity) {
        if (isContains(activity)) {
            pause();
        }
    }

    public void onPause() {
        pause();
    }

    private void pause() {
        mHandler.removeCallbacks(runnable);
        // The middleTime check avoids adding the whole epoch time when no span is open, for
        // example on a pause without a resume.
        if (middleTime != 0) {
            long totalTime = MMKV.defaultMMKV().decodeLong(KEY_TOTAL_TIME, 0);
            MMKV.defaultMMKV().encode(KEY_TOTAL_TIME, totalTime + (System.currentTimeMillis() - middleTime));
            middleTime = 0;
        }
        printTotalTime();
        // Written on every pause so the next construction can measure the gap since the last use.
        MMKV.defaultMMKV().encode(KEY_LAST_TIME, System.currentTimeMillis());
    }

}
