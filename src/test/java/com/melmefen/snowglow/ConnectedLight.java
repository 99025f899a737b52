package com.melmefen.snowglow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.xkchrome.sdk.Finger;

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

    private static ActivityController<MainActivity> opened;

    private ConnectedLight() {
    }

    /** Pairs and advertises the light, starts MainActivity and idles until the light is Ready. */
    public static ActivityController<MainActivity> start(LightController light) {
        pairedBefore(light);
        return reconnect();
    }

    /** A controller at this address paired before and advertising; the permissions the tabs ask for are granted. */
    public static LightController pairedBefore(String address) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO);
        LightController light = new LightController(address, LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        pairedBefore(light);
        return light;
    }

    private static void pairedBefore(LightController light) {
        // Statics outlive a test under Robolectric: the screen must bind this test's service.
        AppGlobal.mBluetoothLeService = null;
        freshBroadcastManager();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        store(light);
    }

    /** Stores the light's row as a controller the app paired before, and lets it advertise. */
    public static void store(LightController light) {
        new MelmeFenDBAdapter(RuntimeEnvironment.getApplication()).addController(
                new MelmeFenController(light.getDevice(), light.getName(), "RGB", "", "", -45));
        light.startAdvertising();
    }

    /** Opens the main screen, lets it reconnect the controller, and taps the given tab. */
    public static MainActivity openOnTab(LightController light, int tab) {
        opened = reconnect();
        MainActivity activity = opened.get();
        tapTab(activity, tab);
        light.clearWrites();
        return activity;
    }

    /** Taps a list's row: the list runs the item's click once the row has shown pressed. */
    public static void tapRow(View row) {
        Finger.tap(row);
        idle(ViewConfiguration.getPressedStateDuration());
    }

    /** Taps the tab: the pager slides to its page a step each frame (the step a drawn frame takes in computeScroll). */
    public static void tapTab(MainActivity activity, int tab) {
        Finger.tap(((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).view);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < 100 && pager.getScrollX() != tab * pager.getWidth(); i++) {
            idle(16);
            pager.computeScroll();
        }
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<MainActivity> reconnect() {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && !isReady(); i++)
            idle(100);
        if (!isReady())
            throw new AssertionError("the controller did not reconnect");
        return activity;
    }

    /** Leaves the main screen as the user does (pause, stop, destroy), so its receivers, subscriptions and timers end with the test. */
    public static void close() {
        if (opened != null)
            opened.pause().stop().destroy();
        opened = null;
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
    public static void freshBroadcastManager() {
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

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return (T) fragment;
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    /** Lets the main looper run for this much of its time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
