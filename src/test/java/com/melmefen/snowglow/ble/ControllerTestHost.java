package com.melmefen.snowglow.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.xkchrome.sdk.Finger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.controller.LightController;

/** For the controller tests: a phone with Bluetooth on and the app's permissions, and the main looper's clock run with the app's timers. */
public class ControllerTestHost {

    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final List<LightController> lights = new ArrayList<>();

    /** A screen the test opened, left again in leave(). */
    public static <T extends ActivityController<?>> T open(T activity) {
        opened.add(activity);
        return activity;
    }

    /** A controller the test set up: it stops advertising and drops its link in leave(). */
    public static LightController light(String address, int zones) {
        return light(address, zones, LightController.FW_SMART_SENSOR);
    }

    public static LightController light(String address, int zones, int firmware) {
        LightController light = new LightController(address, LightController.TYPE_RGB, zones, firmware);
        lights.add(light);
        return light;
    }

    /** Leaves the test's screens as the user does and switches its controllers off, so nothing of theirs reaches the next test. */
    public static void leave() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> activity = opened.get(i);
            try {
                activity.pause();
            } catch (RuntimeException alreadyPaused) {
            }
            try {
                activity.stop();
            } catch (RuntimeException alreadyStopped) {
            }
            try {
                activity.destroy();
            } catch (RuntimeException alreadyDestroyed) {
            }
        }
        opened.clear();
        for (LightController light : lights) {
            light.stopAdvertising();
            light.dropConnection();
        }
        lights.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Application phoneWithBluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedLight.freshBroadcastManager();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }

    /** Runs the main looper's clock (100 ms steps) and gives the app's timer threads time, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The main screen, with the controller paired before (its row stored) advertising nearby and reconnected. */
    public static ActivityController<MainActivity> mainWithPairedController(LightController light) {
        ConnectedLight.store(light);
        ActivityController<MainActivity> main = open(Robolectric.buildActivity(MainActivity.class).setup());
        runUntil(() -> !AppGlobal.melmefenControllers.isEmpty()
                && AppGlobal.melmefenControllers.get(0).getConnectionStatus() == MelmeFenController.ConnectionStatus.Ready);
        return main;
    }

    public static List<View> find(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id)
            out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(find(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    /** Whether a command frame starting with these bytes reached the controller. */
    public static boolean receivedFrame(LightController light, byte... start) {
        for (byte[] f : light.getCommandFrames())
            if (f.length >= start.length && Arrays.equals(Arrays.copyOf(f, start.length), start))
                return true;
        return false;
    }

    /** The drawer's list as drawn: the drawer opened, as a user opens it, by a tap on its icon. */
    public static View drawerList(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View content = main.findViewById(R.id.drawer_content);
        slide(main);
        if (!drawer.isDrawerOpen(content)) {
            Finger.tap(main.findViewById(R.id.drawerIcon));
            slide(main);
        }
        assertTrue(drawer.isDrawerOpen(content));
        return main.findViewById(R.id.deviceList);
    }

    /** The drawer slides (in at most 600 ms) frame by frame as the window is drawn: a slide under way ends. */
    private static void slide(MainActivity main) {
        Finger.frames(main.getWindow().getDecorView(), 800);
    }
}
