/*
 * Switches ramp mode off on each controller in AppGlobal once it has been on for 15 minutes. Each
 * intent given to this IntentService starts a once-a-second timer held in static fields, and a
 * later intent cancels the earlier timer rather than running two. Each tick scans all controllers,
 * clears the flag and start time of any that reached 15 minutes, and sends a local
 * "RampModeChanged" broadcast for each one. The timer stops itself when the controller list is
 * null or empty, or when no controller has the mode on.
 */
package com.melmefen.snowglow.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.helper.MelmeFenController;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RampModeService extends IntentService {

    public static final String SERVICE_NAME = "RampModeService";
    public static final String TAG = RampModeService.class.getSimpleName();
    /**
     * These are static so the timer outlives the IntentService instance, which finishes once
     * onHandleIntent returns, and so a new intent can find and cancel the previous timer.
     */
    static Timer timer;
    static RampModeTimerChecker rampModeTimerChecker;

    public RampModeService() {
        super(SERVICE_NAME);
    }

    public RampModeService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startTimerCheck();
        Log.i(TAG, "Ramp mode service started");
    }

    private void startTimerCheck() {
        if (timer != null || rampModeTimerChecker != null) {
            stopTimerCheck();
        }

        timer = new Timer();
        rampModeTimerChecker = new RampModeTimerChecker();
        // This is a fixed-rate schedule: the first check runs at once and later checks run every
        // 1000 ms.
        timer.scheduleAtFixedRate(rampModeTimerChecker, 0, 1000);

        Log.i(TAG, "Ramp mode timer check started");
    }

    private void stopTimerCheck() {
        if (timer != null){
            timer.cancel();
        }
        if (rampModeTimerChecker != null){
            rampModeTimerChecker.cancel();
        }

        // The fields are nulled so the next startTimerCheck skips the cancel step. When this runs
        // from a tick, the cancel stops later ticks but lets the current one finish.
        timer = null;
        rampModeTimerChecker = null;

        Log.i(TAG, "Ramp mode timer check stoped");
    }

    private class RampModeTimerChecker extends TimerTask {

        @Override
        public void run() {
            // With no controllers there is nothing to watch, so the timer stops instead of ticking
            // idle.
            if (AppGlobal.melmefenControllers == null || AppGlobal.melmefenControllers.size() == 0){
                stopTimerCheck();
                return;
            }
            boolean isAnyRampModeOn = false;
            for (MelmeFenController melmeFenController : AppGlobal.melmefenControllers) {
                if (melmeFenController.isRampModeOn()) {
                    long startTime = melmeFenController.getRampModeOnStartTime();
                    // A controller switched off in this tick still counts as on, so the timer runs
                    // one more tick before it stops.
                    isAnyRampModeOn = true;

                    long endTime = System.currentTimeMillis();
                    // toMinutes truncates, so 899,999 ms gives 14 and keeps the mode on, while
                    // 900,000 ms gives 15 and turns it off.
                    long differentMinutes = TimeUnit.MILLISECONDS.toMinutes(endTime - startTime);

                    if (differentMinutes >= 15) {
                        melmeFenController.setRampModeOn(false);
                        melmeFenController.setRampModeOnStartTime(0);

                        // One broadcast is sent per controller switched off, so two controllers
                        // expiring in the same tick send two.
                        LocalBroadcastManager.getInstance(RampModeService.this).sendBroadcast(new Intent("RampModeChanged"));
                    }
                }
            }
            if (isAnyRampModeOn == false) {
                stopTimerCheck();
            }
        }
    }


}
