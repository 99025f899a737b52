package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.MusicMultiColorListDialog;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.graphics.MotionView;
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

/**
 * A14: on the Motion tab a motion palette is chosen and the speed of the location fixes turns the gauge's needle; the
 * zones and the colour ring take the colour of the band under it.
 */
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
        // the gauge opens at Motion's maximum speed, 120 km/h by default
        assertEquals(120f, ((MotionView) view).maxValue, 0f);

        // the plus button in the wheel's corner opens the motion palettes; a double tap picks "Ice"
        tap(view, view.getWidth() - 5, view.getHeight() - 5);
        shadowOf(Looper.getMainLooper()).idle();
        MusicMultiColorListDialog dialog = ConnectedLight.tab(activity, MusicMultiColorListDialog.class);
        ListView list = dialog.getView().findViewById(R.id.multiColorList);
        ConnectedLight.idle(100);
        int ice = -1;
        for (int i = 0; i < list.getCount(); i++)
            if ("Ice".equals(((MusicMultiColorListItemHolder) list.getItemAtPosition(i)).getTitle()))
                ice = i;
        ConnectedLight.tapRow(list.getChildAt(ice));
        ConnectedLight.tapRow(list.getChildAt(ice));
        assertEquals("Ice", AppGlobal.motionMultiColorPattern.getTitle());
        // at rest, the needle at 0 degrees on the band's end: Ice's last colour on both zones
        assertEquals(Integer.valueOf(0xFFFFFFFF), light.getZoneColor(1));
        assertEquals(Integer.valueOf(0xFFFFFFFF), light.getZoneColor(2));

        // a quarter of the maximum, the needle at 22.5 degrees: the lights take the band's colour under it, and the colour
        // ring (hidden under the plus button at rest) grows out of it in that colour
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        drive(locationManager, 30);
        assertEquals(30, motion.getCurrentSpeed());
        int shown = light.getZoneColor(1);
        Resources res = activity.getResources();
        float border = res.getDimension(R.dimen.outer_arc_border_width);
        float band = view.getWidth() * 0.853f - border / 2 - res.getDimension(R.dimen.lengthOfMajorTicks);
        assertNear(shown, pixel(((ViewGroup) view).getChildAt(2), 22.5, band));
        assertNear(shown, pixel(((ViewGroup) view).getChildAt(1), 22.5, res.getDimension(R.dimen.plus_button_arc_radius) + 4 * border));
        // past the maximum: the band's top end, Ice's first colour
        drive(locationManager, 130);
        assertEquals(Integer.valueOf(0xFF0000FF), light.getZoneColor(2));

        // turning the scale up to 200 km/h saves it; 100 km/h then stands at 45 degrees, Ice's middle colour
        draw(activity);
        int w = view.getWidth(), h = view.getHeight();
        float r = Math.min(w, h) * 0.6f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - r * 0.5f, h - r * 0.866f, 0));
        double a = 0;
        for (int i = 1; i <= 5; i++) {
            a = Math.toRadians(60 - (60 - 35.9) * i / 5);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, (float) (w - r * Math.cos(a)), (float) (h - r * Math.sin(a)), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, (float) (w - r * Math.cos(a)), (float) (h - r * Math.sin(a)), 0));
        assertEquals(200, activity.getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE)
                .getInt(XKGPreference.KEY_MOTION_MAX_SPEED, 0));
        drive(locationManager, 100);
        assertEquals(Integer.valueOf(0xFF00FFFF), light.getZoneColor(1));
    }

    /** The pixel a layer of the gauge draws at this angle and distance from its bottom-right corner, where it is centred. */
    private static int pixel(View layer, double degrees, float radius) {
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        double a = Math.toRadians(degrees);
        return bitmap.getPixel((int) (layer.getWidth() - radius * Math.cos(a)), (int) (layer.getHeight() - radius * Math.sin(a)));
    }

    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 24; shift += 8)
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xFF, actual >> shift & 0xFF, 3);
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
