package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import device.controller.LightController;

/** A06: the Palette tab drives a paired two-zone controller: colour per marker, slider, animation type, grouping. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaletteA06Test {

    LightController light;
    MelmeFenDBAdapter db;
    MainActivity activity;
    ColorWheel wheel;
    View touchLayer;

    /** A controller paired before is in range: the app starts, reconnects it and opens the Palette tab. */
    void openPaletteWithPairedController() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        light = new LightController("00:11:22:33:44:55", LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        light.startAdvertising();
        db = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication());
        db.addController(new MelmeFenController(light.getDevice(), "MelmeFenRGB-4455", "RGB", "", "", -45));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && AppGlobal.melmefenControllers.isEmpty(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof Palette)
                wheel = ((Palette) fragment).colorWheelViewGroup;
        touchLayer = wheel.getChildAt(wheel.getChildCount() - 1);
        frame();
        assertEquals(2, wheel.getWheelMarkers().size());
    }

    /** The screen is drawn (Robolectric draws nothing by itself): the wheel places its markers when drawn. */
    void frame() {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch at wheel point p (the wheel's origin is the bottom-right corner, axes left and up). */
    void touch(int action, PointF p) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, touchLayer.getWidth() - p.x, touchLayer.getHeight() - p.y, 0);
        touchLayer.dispatchTouchEvent(event);
        event.recycle();
    }

    void drag(PointF from, PointF to) {
        touch(MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 5; i++)
            touch(MotionEvent.ACTION_MOVE, new PointF(from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5));
        touch(MotionEvent.ACTION_UP, to);
        frame();
    }

    WheelMarker marker(int zoneType) {
        for (WheelMarker marker : wheel.getWheelMarkers())
            if (marker.getZoneType() == zoneType)
                return marker;
        return null;
    }

    @Test
    public void pickSlideAnimateGroupAndUngroup() {
        openPaletteWithPairedController();

        // pick: drag zone 2's marker to 45 degrees, three quarters out; the colour goes out live
        PointF target = XKGUtil.getPointFromAngle(45, ColorWheel.wheelRadius * 0.75f);
        drag(marker(2).getCenter(), target);
        int picked = wheel.getMarkerColor(null, XKGColors.WheelType.Color, target.x, target.y);
        assertEquals(picked, (int) light.getZoneColor(2));
        assertEquals(picked, db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 2).getColor());

        // slider: press the ring halfway (brightness 0.5); it sends every 150 ms while held
        touch(MotionEvent.ACTION_DOWN, XKGUtil.getPointFromAngle(51, ColorWheel.wheelRadius + ColorWheel.sliderRadPlus));
        int dimmed = XKGColors.getColorWithBrightness(marker(2).getBrightness(), picked);
        SdkTestHost.waitFor(() -> light.getZoneColor(2) == dimmed);
        touch(MotionEvent.ACTION_UP, XKGUtil.getPointFromAngle(51, ColorWheel.wheelRadius + ColorWheel.sliderRadPlus));
        frame();
        assertEquals(0.5f, marker(2).getBrightness(), 0.01f);

        // Breath plays the base animation on zone 2; Solid stops it and sends the colour again
        activity.findViewById(R.id.breath).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(light.getZoneAnimation(2));
        assertEquals(ColorWheel.AnimationType.Breath, db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 2).getAnimationType());
        light.clearWrites();
        activity.findViewById(R.id.solid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(light.getZoneAnimation(2));
        assertEquals(dimmed, (int) light.getZoneColor(2));

        // group: drop zone 1's marker on zone 2's; the group takes zone 2's colour for both zones
        drag(marker(1).getCenter(), marker(2).getCenter());
        List<WheelMarker> stored = db.getWheelMarkers();
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).getGroupMarkers().size());
        SdkTestHost.waitFor(() -> light.getZoneColor(1) == dimmed && light.getZoneColor(2) == dimmed);

        // ungroup: a long press opens the group, a tap on a member pulls it out
        PointF group = wheel.getWheelMarkers().get(0).getCenter();
        touch(MotionEvent.ACTION_DOWN, group);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(MotionEvent.ACTION_UP, group);
        frame();
        PointF member = wheel.getWheelMarkers().get(0).getGroupMarkers().get(0).getCenter();
        touch(MotionEvent.ACTION_DOWN, member);
        touch(MotionEvent.ACTION_UP, member);
        frame();
        stored = db.getWheelMarkers();
        assertEquals(2, stored.size());
        assertTrue(stored.get(0).getGroupMarkers().isEmpty() && stored.get(1).getGroupMarkers().isEmpty());
    }
}
