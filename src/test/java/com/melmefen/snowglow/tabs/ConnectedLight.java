package com.melmefen.snowglow.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.MelmeFenController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import device.controller.LightController;

/** For the Music and Motion tests: a two-zone colour controller paired before, and the main screen that reconnects it. */
final class ConnectedLight {

    private static ActivityController<MainActivity> opened;

    private ConnectedLight() {
    }

    /** A controller the app paired before (its row is in the DB), advertising; the permissions the tabs ask for are granted. */
    static LightController pairedBefore(String address) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LightController light = new LightController(address, LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        new MelmeFenDBAdapter(app).addController(new MelmeFenController(light.getDevice(), "MelmeFenRGB", "RGB", "", "", -45));
        light.startAdvertising();
        // a new process: no service bound yet
        AppGlobal.mBluetoothLeService = null;
        return light;
    }

    /** Opens the main screen, lets it find and reconnect the controller, and turns to the given tab. */
    static MainActivity openOnTab(LightController light, int tab) {
        opened = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = opened.get();
        for (int i = 0; i < 80 && !light.isConnected() || i < 80 && !AppGlobal.pairedControllerQueue.isEmpty(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        light.clearWrites();
        return activity;
    }

    /** Leaves the main screen as the user does (pause, stop, destroy), so its receivers, subscriptions and timers end with the test. */
    static void close() {
        if (opened != null)
            opened.pause().stop().destroy();
        opened = null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return (T) fragment;
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }
}
