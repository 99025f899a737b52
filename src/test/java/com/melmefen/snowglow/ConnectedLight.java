package com.melmefen.snowglow;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.MelmeFenController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import device.controller.LightController;

/**
 * A two-zone colour controller paired before (its row in the DB) and advertising; the app is started
 * and reconnects it as it does on every start (BleActivity scan, then the read chain).
 */
public final class ConnectedLight {

    private ConnectedLight() {
    }

    /** Pairs and advertises the light, starts MainActivity and idles until the light is Ready. */
    public static ActivityController<MainActivity> start(LightController light) {
        // Statics outlive a test under Robolectric: the screen must bind this test's service.
        AppGlobal.mBluetoothLeService = null;
        freshBroadcastManager();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new MelmeFenDBAdapter(RuntimeEnvironment.getApplication()).addController(
                new MelmeFenController(light.getDevice(), light.getDevice().getName(), "RGB", "", "", -45));
        light.startAdvertising();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && !isReady(); i++)
            idle(100);
        if (!isReady())
            throw new AssertionError("the controller did not reconnect");
        return activity;
    }

    /** Leaves no controller or service behind in the statics for the next test. */
    public static void reset() {
        AppGlobal.initiateGlobals();
        AppGlobal.mBluetoothLeService = null;
        freshBroadcastManager();
    }

    /**
     * LocalBroadcastManager keeps one instance, with every receiver registered on it, in a static
     * field; a new process starts without it. Left over, the screens of an earlier test would go on
     * receiving (and answering) this test's controller events.
     */
    private static void freshBroadcastManager() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isReady() {
        return AppGlobal.melmefenControllers.size() == 1
                && AppGlobal.melmefenControllers.get(0).getConnectionStatus() == MelmeFenController.ConnectionStatus.Ready;
    }

    /** Lets the main looper run for this much of its time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
