package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import device.controller.LightController;

/** A06: the Palette tab drives a paired two-zone controller: colour per marker, slider, animation type, grouping. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaletteA06Test {

    @Test
    public void pickSlideAnimateGroupAndUngroup() {
        PaletteScreen screen = new PaletteScreen(LightController.TYPE_RGB);
        LightController light = screen.light;

        // pick: drag zone 2's marker to 45 degrees, three quarters out; the colour goes out live
        PointF target = XKGUtil.getPointFromAngle(45, ColorWheel.wheelRadius * 0.75f);
        screen.drag(screen.marker(2).getCenter(), target);
        int picked = screen.wheel.getMarkerColor(null, XKGColors.WheelType.Color, target.x, target.y);
        assertEquals(picked, (int) light.getZoneColor(2));
        assertEquals(picked, screen.db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 2).getColor());

        // slider: press the ring halfway (brightness 0.5); it sends every 150 ms while held
        screen.touch(MotionEvent.ACTION_DOWN, XKGUtil.getPointFromAngle(51, ColorWheel.wheelRadius + ColorWheel.sliderRadPlus));
        int dimmed = XKGColors.getColorWithBrightness(screen.marker(2).getBrightness(), picked);
        PaletteScreen.until(() -> light.getZoneColor(2) == dimmed);
        screen.touch(MotionEvent.ACTION_UP, XKGUtil.getPointFromAngle(51, ColorWheel.wheelRadius + ColorWheel.sliderRadPlus));
        screen.frame();
        screen.settle(); // the released slider's writer has stopped (a late colour would end the Breath below)
        assertEquals(0.5f, screen.marker(2).getBrightness(), 0.01f);

        // Breath plays the base animation on zone 2; Solid stops it and sends the colour again
        Finger.tap(screen.activity.findViewById(R.id.breath));
        assertNotNull(light.getZoneAnimation(2));
        assertEquals(ColorWheel.AnimationType.Breath, screen.db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 2).getAnimationType());
        light.clearWrites();
        Finger.tap(screen.activity.findViewById(R.id.solid));
        assertNull(light.getZoneAnimation(2));
        assertEquals(dimmed, (int) light.getZoneColor(2));

        // group: drop zone 1's marker on zone 2's; the group takes zone 2's colour for both zones
        screen.drag(screen.marker(1).getCenter(), screen.marker(2).getCenter());
        List<WheelMarker> stored = screen.db.getWheelMarkers();
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).getGroupMarkers().size());
        PaletteScreen.until(() -> light.getZoneColor(1) == dimmed && light.getZoneColor(2) == dimmed);

        // ungroup: a long press opens the group, a tap on a member pulls it out
        PointF group = screen.wheel.getWheelMarkers().get(0).getCenter();
        screen.touch(MotionEvent.ACTION_DOWN, group);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        screen.touch(MotionEvent.ACTION_UP, group);
        screen.frame();
        PointF member = screen.wheel.getWheelMarkers().get(0).getGroupMarkers().get(0).getCenter();
        screen.touch(MotionEvent.ACTION_DOWN, member);
        screen.touch(MotionEvent.ACTION_UP, member);
        screen.frame();
        stored = screen.db.getWheelMarkers();
        assertEquals(2, stored.size());
        assertTrue(stored.get(0).getGroupMarkers().isEmpty() && stored.get(1).getGroupMarkers().isEmpty());
    }
}
