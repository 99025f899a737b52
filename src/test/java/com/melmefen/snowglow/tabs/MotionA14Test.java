package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.MusicMultiColorListDialog;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.util.XKGPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import device.audio.DeviceVisualizer;
import device.controller.LightController;

/** A14: on the Motion tab a motion palette is chosen and the speed of the location fixes picks the zones' colour along it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class MotionA14Test {

    @After
    public void leave() {
        ConnectedLight.close();
    }

    @Test
    public void speedDrivesTheLights() {
        LightController light = ConnectedLight.pairedBefore("00:11:22:33:44:7A");
        MainActivity activity = ConnectedLight.openOnTab(light, 3);
        Motion motion = ConnectedLight.tab(activity, Motion.class);
        View view = motion.getView();
        draw(activity);

        // the plus button in the wheel's corner opens the motion palettes; a double tap picks "Ice"
        tap(view, view.getWidth() - 5, view.getHeight() - 5);
        shadowOf(Looper.getMainLooper()).idle();
        MusicMultiColorListDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof MusicMultiColorListDialog)
                dialog = (MusicMultiColorListDialog) fragment;
        ListView list = dialog.getView().findViewById(R.id.multiColorList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int ice = -1;
        for (int i = 0; i < list.getCount(); i++)
            if ("Ice".equals(((MusicMultiColorListItemHolder) list.getItemAtPosition(i)).getTitle()))
                ice = i;
        list.performItemClick(list.getChildAt(ice), ice, 0);
        list.performItemClick(list.getChildAt(ice), ice, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ice", AppGlobal.motionMultiColorPattern.getTitle());
        // at rest: Ice's first colour on both zones
        assertEquals(Integer.valueOf(0xFF0000FF), light.getZoneColor(1));
        assertEquals(Integer.valueOf(0xFF0000FF), light.getZoneColor(2));

        // half the maximum speed (120 km/h): the middle colour; past it: the last
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        drive(locationManager, 60);
        assertEquals(60, motion.getCurrentSpeed());
        assertEquals(Integer.valueOf(0xFF00FFFF), light.getZoneColor(1));
        drive(locationManager, 130);
        assertEquals(Integer.valueOf(0xFFFFFFFF), light.getZoneColor(2));

        // turning the scale down to 60 km/h saves it; 60 km/h is then the top of the palette
        draw(activity);
        int w = view.getWidth(), h = view.getHeight();
        float r = Math.min(w, h) * 0.6f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - r * 0.707f, h - r * 0.707f, 0));
        for (int i = 1; i <= 5; i++) {
            double a = Math.toRadians(45 + 3 * i);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, (float) (w - r * Math.cos(a)), (float) (h - r * Math.sin(a)), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, (float) (w - r * Math.cos(Math.toRadians(60))), (float) (h - r * Math.sin(Math.toRadians(60))), 0));
        assertEquals(60, activity.getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE)
                .getInt(XKGPreference.KEY_MOTION_MAX_SPEED, 0));
        drive(locationManager, 0);
        drive(locationManager, 60);
        assertEquals(Integer.valueOf(0xFFFFFFFF), light.getZoneColor(1));
    }

    private static void drive(LocationManager locationManager, float kmh) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1);
        fix.setLongitude(11.5);
        fix.setSpeed(kmh / 3.6f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void draw(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
