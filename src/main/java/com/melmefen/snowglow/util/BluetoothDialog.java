/*
 * Shows a non-cancelable alert whose only button closes the given activity.
 */
package com.melmefen.snowglow.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.melmefen.snowglow.R;

/**
 * Tells the user that the phone has no Bluetooth LE, which the app cannot work without.
 */
public class BluetoothDialog {

    private final Activity activity;

    public BluetoothDialog(Activity activity) {
        this.activity = activity;
    }

    public void showBluetoothNotAvailableDialog() {
        // Showing a dialog on a finishing activity fails, so the call is skipped then.
        if (activity == null || activity.isFinishing())
            return;
        // With cancelling off, OK is the only way out, and it finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bluetooth_not_available)
                .setMessage(R.string.bluetooth_not_available_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .show();
    }
}
