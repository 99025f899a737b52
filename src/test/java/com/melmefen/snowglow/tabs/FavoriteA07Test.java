package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melmefen.snowglow.FavoriteAndWheelSelection;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.ScrollingValuePicker;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGPreference;
import com.melmefen.snowglow.util.XKGUtil;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import device.controller.LightController;

/** A07: the plus button's picker: favourites added, deleted by a swipe and applied; White wheel; palette as power-on default; the Mono path. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoriteA07Test {

    PaletteScreen screen;
    Intent request;

    /** Taps the wheel's plus button and opens the picker it asks for. */
    FavoriteAndWheelSelection openPicker() {
        screen.tap(new PointF(ColorWheel.plusButtonArcRadius / 2, ColorWheel.plusButtonArcRadius / 2));
        ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        request = started.intent;
        FavoriteAndWheelSelection picker = Robolectric.buildActivity(FavoriteAndWheelSelection.class, request).setup().get();
        PaletteScreen.frame(picker);
        return picker;
    }

    static LinearLayout strip(FavoriteAndWheelSelection picker) {
        return ((ScrollingValuePicker) picker.findViewById(R.id.myScrollingValuePicker)).container;
    }

    /** Taps the picker's menu circle at this angle (27 set as default, 45 add to favourite, 63 RGB, 81 White). */
    void tapMenu(FavoriteAndWheelSelection picker, double angle) {
        View menu = ((ViewGroup) picker.findViewById(R.id.wheelSelection)).getChildAt(0);
        PaletteScreen.touch(menu, MotionEvent.ACTION_DOWN, XKGUtil.getPointFromAngle(angle, menu.getHeight() / 2f));
        PaletteScreen.touch(menu, MotionEvent.ACTION_UP, XKGUtil.getPointFromAngle(angle, menu.getHeight() / 2f));
    }

    /** The picker's result reaches the Palette tab. */
    void deliver(FavoriteAndWheelSelection picker) {
        shadowOf(screen.activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    void swipe(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 40, action, 5 + i * view.getWidth() / 5f, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void favouritesWheelAndDefault() {
        screen = new PaletteScreen(LightController.TYPE_RGB);
        LightController light = screen.light;

        // the first opening seeds the 7 default favourites; "Add to favourite" stores the palette in front, each zone's colour
        FavoriteAndWheelSelection picker = openPicker();
        LinearLayout strip = strip(picker);
        assertEquals(7, strip.getChildCount());
        int zone1 = screen.marker(1).getColor(), zone2 = screen.marker(2).getColor();
        tapMenu(picker, 45);
        assertEquals(8, screen.db.getRGBAndKelvinFavoriteCircles().size());
        assertEquals(screen.db.getRGBAndKelvinFavoriteCircles().get(0).getId(), strip.getChildAt(0).getId());

        // a swipe deletes the last favourite
        int deleted = strip.getChildAt(7).getId();
        swipe(strip.getChildAt(7));
        assertEquals(7, strip.getChildCount());
        assertEquals(7, screen.db.getRGBAndKelvinFavoriteCircles().size());
        for (FavoriteCircle circle : screen.db.getRGBAndKelvinFavoriteCircles())
            assertTrue(circle.getId() != deleted);

        // a tap applies a favourite: both zones take its colour
        FavoriteCircle applied = screen.db.getFavoriteCircleById(strip.getChildAt(1).getId());
        int colour = applied.getMarkers().get(0).getColor();
        Finger.tap(strip.getChildAt(1));
        deliver(picker);
        PaletteScreen.until(() -> light.getZoneColor(1) == colour && light.getZoneColor(2) == colour);
        assertEquals(colour, screen.db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 1).getColor());

        // the two-zone favourite added above: each zone gets back the colour it was saved with
        picker = openPicker();
        Finger.tap(strip(picker).getChildAt(0));
        deliver(picker);
        PaletteScreen.until(() -> light.getZoneColor(1) == XKGColors.getColorWithBrightness(1, zone1)
                && light.getZoneColor(2) == XKGColors.getColorWithBrightness(1, zone2));
        assertEquals(zone2, screen.db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 2).getColor());

        // White: the markers move to the Kelvin wheel and each zone gets its white
        picker = openPicker();
        tapMenu(picker, 81);
        deliver(picker);
        PaletteScreen.until(() -> {
            for (int zone = 1; zone <= 2; zone++) {
                WheelMarker marker = screen.marker(zone);
                if (marker.getWheelType() != XKGColors.WheelType.Kelvin
                        || light.getZoneColor(zone) != XKGColors.getColorWithBrightness(1, XKGColors.kelvinToUIColor(marker.getBaseColorBrightness())))
                    return false;
            }
            return true;
        });
        assertEquals(XKGColors.WheelType.Kelvin, screen.db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 1).getWheelType());

        // a drag on the White wheel stores and sends the white of the marker's spot (15 sectors of 6 degrees); zone 2's
        // two spots lie in the half of the rim away from zone 1's randomly placed marker
        PointF zone1Spot = screen.marker(1).getCenter();
        boolean zone1Low = Math.toDegrees(Math.atan2(zone1Spot.y, zone1Spot.x)) < 45;
        int favouriteAngle = zone1Low ? 69 : 21, otherAngle = zone1Low ? 81 : 9;
        int white = XKGColors.kelvinToUIColor(favouriteAngle / 6);
        screen.drag(screen.marker(2).getCenter(), XKGUtil.getPointFromAngle(favouriteAngle, ColorWheel.wheelRadius * 0.9f));
        PaletteScreen.until(() -> light.getZoneColor(2) == XKGColors.getColorWithBrightness(1, white));
        assertEquals(white, screen.db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 2).getColor());

        // that White palette as a favourite; zone 2 moved elsewhere, the favourite brings back the white of its spot
        picker = openPicker();
        tapMenu(picker, 45);
        deliver(picker);
        screen.drag(screen.marker(2).getCenter(), XKGUtil.getPointFromAngle(otherAngle, ColorWheel.wheelRadius * 0.9f));
        screen.settle();
        picker = openPicker();
        Finger.tap(strip(picker).getChildAt(0));
        deliver(picker);
        PaletteScreen.until(() -> light.getZoneColor(2) == XKGColors.getColorWithBrightness(1, white));
        assertEquals(white, screen.db.getWheelMarkerByDeviceAddressAndZoneType(light.getAddress(), 2).getColor());

        // Set as default, start-up theme: each zone stores its animation as power-on default (id 0)
        picker = openPicker();
        tapMenu(picker, 27);
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.startUpTheme));
        deliver(picker);
        PaletteScreen.until(() -> light.getStoredDefault(1) != null && light.getStoredDefault(2) != null);
        assertEquals(0, light.getStoredDefault(1)[0]);
        assertEquals(0, light.getStoredDefault(2)[0]);
    }

    /** Presses the slider ring at this angle (26 degrees brightness 0, 76 full) and lets it go. */
    void slide(double angle) {
        PointF p = XKGUtil.getPointFromAngle(angle, ColorWheel.wheelRadius + ColorWheel.sliderRadPlus);
        screen.touch(MotionEvent.ACTION_DOWN, p);
        screen.touch(MotionEvent.ACTION_UP, p);
        screen.frame();
        screen.settle();
    }

    @Test
    public void whiteFavouriteKeepsEachZonesBrightness() {
        screen = new PaletteScreen(LightController.TYPE_RGB);
        LightController light = screen.light;
        FavoriteAndWheelSelection picker = openPicker();
        tapMenu(picker, 81);
        deliver(picker);

        // zone 2 dimmed to half on the slider, then the White palette stored as a favourite; zone 2 back to full
        screen.tap(screen.marker(2).getCenter());
        slide(51);
        picker = openPicker();
        tapMenu(picker, 45);
        deliver(picker);
        slide(76);

        // the favourite applied: each zone gets its white at its own brightness
        picker = openPicker();
        Finger.tap(strip(picker).getChildAt(0));
        deliver(picker);
        PaletteScreen.until(() -> light.getZoneColor(1) == XKGColors.getColorWithBrightness(1, XKGColors.kelvinToUIColor(screen.marker(1).getBaseColorBrightness()))
                && light.getZoneColor(2) == XKGColors.getColorWithBrightness(0.5f, XKGColors.kelvinToUIColor(screen.marker(2).getBaseColorBrightness())));
    }

    /** The grey level a Mono controller gets for a marker on the Mono wheel's sector. */
    static int monoLevel(WheelMarker marker) {
        int sectors = XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono);
        int v = (int) ((sectors - marker.getBaseColorBrightness()) * 255f / sectors);
        return 0xFF000000 | v << 16 | v << 8 | v;
    }

    @Test
    public void monoWheelFavouriteAndLedColour() {
        // the LED colour chosen for a Mono controller (Amber) is the one its markers take
        RuntimeEnvironment.getApplication().getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE)
                .edit().putString(XKGPreference.KEY_MONO_LED_COLOR, XKGColors.MonoWheelColor.Amber.name()).commit();
        screen = new PaletteScreen(LightController.TYPE_MONO);
        LightController light = screen.light;
        assertEquals(XKGColors.MonoWheelColor.Amber, screen.marker(2).getMarkerBaseColor());
        screen.activity.getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE).edit().remove("MonoLedColor").commit();

        // the markers start at random spots on the rim: zone 2's goes to two sectors in the other half from zone 1's,
        // clear of it and of the sector at 0 degrees, which switches the zone off
        PointF zone1 = screen.marker(1).getCenter();
        boolean zone1Low = Math.toDegrees(Math.atan2(zone1.y, zone1.x)) < 45;
        int firstAngle = zone1Low ? 75 : 20, secondAngle = zone1Low ? 85 : 10;

        // a sector of the Mono wheel: the zone gets its grey level; the marker's LED colour is stored under MonoLedColor
        screen.drag(screen.marker(2).getCenter(), XKGUtil.getPointFromAngle(firstAngle, ColorWheel.wheelRadius * 0.9f));
        assertEquals(XKGColors.WheelType.Mono, screen.marker(2).getWheelType());
        assertEquals(monoLevel(screen.marker(2)), (int) light.getZoneColor(2));
        assertEquals("Amber", screen.activity.getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE)
                .getString("MonoLedColor", null));
        // Breath, then Solid: the zone is back at its level
        Finger.tap(screen.activity.findViewById(R.id.breath));
        Finger.tap(screen.activity.findViewById(R.id.solid));
        PaletteScreen.until(() -> light.getZoneAnimation(2) == null && light.getZoneColor(2) == monoLevel(screen.marker(2)));

        // the plus button opens the Mono picker; "Add to favourite" stores a Mono favourite
        FavoriteAndWheelSelection picker = openPicker();
        assertEquals(XKGColors.WheelType.Mono, request.getSerializableExtra("WheelType"));
        tapMenu(picker, 45);
        assertEquals(1, screen.db.getMonoFavoriteCircles().size());
        assertEquals(7, screen.db.getRGBAndKelvinFavoriteCircles().size());
        HashSet<Integer> favourite = new HashSet<>(Arrays.asList(monoLevel(screen.marker(1)), monoLevel(screen.marker(2))));
        deliver(picker);

        // moved elsewhere, then the favourite applied: the zones get its levels again
        screen.drag(screen.marker(2).getCenter(), XKGUtil.getPointFromAngle(secondAngle, ColorWheel.wheelRadius * 0.9f));
        screen.settle(); // the drag's last send has reached the controller before the favourite is applied
        picker = openPicker();
        Finger.tap(strip(picker).getChildAt(0));
        deliver(picker);
        PaletteScreen.until(() -> favourite.equals(new HashSet<>(Arrays.asList(light.getZoneColor(1), light.getZoneColor(2)))));
    }
}
