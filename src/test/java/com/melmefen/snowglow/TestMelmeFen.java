package com.melmefen.snowglow;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.ble.BluetoothLeService;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.repository.RequestCommentRepository;
import com.melmefen.xkchrome.sdk.repository.RequestPostRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import localserver.LocalServer;

/**
 * Robolectric starts this in place of MelmeFen (same package, "Test" in front of the name). It runs
 * the real MelmeFen.onCreate with a new community SDK object, as a new process would: Robolectric
 * keeps static fields from one test to the next, and the SDK ignores a second init. The local server
 * (stubs/localserver) is up before the app starts, as the network is for the app. Then it does
 * what Android does on bindService: the app's BluetoothLeService is created and its binder handed
 * to whoever binds it.
 */
public class TestMelmeFen extends MelmeFen {

    @Override
    public void onCreate() {
        LocalServer.start();
        firstDecode();
        try {
            // The SDK, its user state (tokens), the repositories its screens register with and the local
            // broadcasts (a screen or SDK object of an earlier test would otherwise still be called back).
            for (Class<?> singleton : new Class<?>[]{TeamCircleSDK.class, UserRepository.class,
                    RequestPostRepository.class, RequestCommentRepository.class, LocalBroadcastManager.class}) {
                Field instance = singleton.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // What a new process starts without: the app's statics that initiateGlobals keeps.
            AppGlobal.mBluetoothLeService = null;
            AppGlobal.lastLocation = null;
            AppGlobal.smartSensorPatternHolder = null;
            Field showPair = AppGlobal.class.getDeclaredField("isShowPair");
            showPair.setAccessible(true);
            showPair.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        Intent bind = new Intent(this, BluetoothLeService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class, bind).create().get().onBind(bind));
    }

    /**
     * A device's zygote sets up the native graphics' JNI constants before the app runs; Robolectric's native runtime sets
     * them up on the first file decode, and two threads decoding first at once (the SDK's IO pool making video frames)
     * abort the JVM ("Class not found: java/nio/..."). One decode on the main thread first, as the process starts.
     */
    private void firstDecode() {
        File file = new File(getCacheDir(), "first-decode.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Robolectric calls this after each test; a device never does (the process just ends), and MelmeFen's would stop
     * the SDK's upload thread, which lives in a process-wide object that the next test still uses.
     */
    @Override
    public void onTerminate() {
    }
}
