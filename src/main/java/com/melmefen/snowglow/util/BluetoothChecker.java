/*
 * Static helpers around the default Bluetooth adapter: whether the device has one, whether it is
 * on, and getting it switched on, first directly and then by asking the user.
 */
package com.melmefen.snowglow.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class BluetoothChecker {

    public static boolean isBluetoothSupported() {
        // A null default adapter means the device has no Bluetooth adapter at all.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Turns the adapter on directly; where the system refuses that, asks the user with the system
     * dialog instead. Listeners of ACTION_STATE_CHANGED hear the result either way.
     */
    public static void turnOnBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Nothing to do without an adapter or when it is already on.
        if (adapter == null || adapter.isEnabled())
            return;
        boolean enabled = false;
        try {
            // A SecurityException, like a false return, leaves enabled false and falls through to
            // the request dialog.
            enabled = adapter.enable();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (!enabled) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // without it startActivity throws.
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // A failure to start the dialog is only logged; the caller gets no signal.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
