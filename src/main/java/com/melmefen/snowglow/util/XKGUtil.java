/*
 * Shared helpers for the wheel, controller and screen code. The one instance method needs a
 * Context: it places unpositioned markers on the color wheel and saves them through the database
 * adapter. Controller helpers scan AppGlobal.melmefenControllers by Bluetooth address or firmware
 * revision bits. Other helpers group markers, compare them with saved favorites, convert between
 * angles and points, parse hex byte strings, and measure screen bars.
 */
package com.melmefen.snowglow.util;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.map.MarkerGroupMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class XKGUtil {

    Context context;

    public XKGUtil(Context context) {
        this.context = context;
    }

    public static boolean isMonoColor(XKGColors.WheelType wheelType) {
        return wheelType == XKGColors.WheelType.Mono;
    }

    /**
     * Gives each marker with a zero x or y a random point at half the wheel radius and a matching
     * color, then saves it. The list is copied but the markers are shared, so the caller's markers
     * change too, and a marker lying exactly on an axis is also moved.
     */
    public void setMarkerLocation(List<WheelMarker> _tempMarkerList) {

        MelmeFenDBAdapter dbAdapter = new MelmeFenDBAdapter(context);
        List<WheelMarker> tempMarkerList = new ArrayList<>(_tempMarkerList);
        // Set initial position
        if (tempMarkerList.size() == 0) return;

        float mStartRadius = context.getResources().getDimension(R.dimen.plus_button_arc_radius);

        for (WheelMarker marker : tempMarkerList) {
            if (marker.getCenter().x == 0 || marker.getCenter().y == 0) {

                double angle = getRandomAngle();

                float[] hsv = new float[3];
                Color.colorToHSV(Color.YELLOW, hsv);

                // Yellow's hue is 60, so hue = 60 + 4 * angle, wrapped at 360. For example, angle
                // 45 gives (0.5 + 0.1667) * 360 = 240.
                hsv[0] = ((float) angle / 90.0f + hsv[0] / 360.0f) % 1.0f * 360.0f;
                PointF center = getPointFromAngle(angle, ColorWheel.wheelRadius / 2.0f);

                double distanceFromWheel = Math.sqrt(center.x * center.x + center.y * center.y);
                // The distance is always half the wheel radius. Saturation is where that distance
                // falls between the inner arc radius and the full radius, clamped to 0..1.
                float wheelSatForPosition = (float) Math.min(1, Math.max(0, (distanceFromWheel - mStartRadius) / (ColorWheel.wheelRadius - mStartRadius)));

                int color = Color.HSVToColor(255, new float[]{hsv[0], wheelSatForPosition, 1});

                marker.setColor(color);
                marker.setCenter(center);

                dbAdapter.updateWheelMarker(marker);
            }
        }
    }

    /**
     * Whole degrees from 0 to 89, so new markers land in the first quadrant.
     */
    private int getRandomAngle() {
        return new Random().nextInt(90);
    }

    /**
     * Speed 1 gives 3 / 12 = 0.25, and negative speeds give more than 3.
     */
    public static double speedToScale(double speed) {
        // 3 at speed 0, falling by a factor of 12 per unit of speed
        return 3.0f * Math.exp(speed * (float) Math.log(0.083333336f));
    }

    /**
     * The angle is in degrees from the positive x axis about the origin. Angle 90 with distance 10
     * gives about (0, 10).
     */
    public static PointF getPointFromAngle(double angle, float distance) {
        float x = (float) (0 + distance * Math.cos(Math.toRadians(angle)));
        float y = (float) (0 + distance * Math.sin(Math.toRadians(angle)));

        return new PointF(x, y);
    }

    /**
     * The inverse of getPointFromAngle, giving degrees in -180..180. For example, (0, 1) gives 90
     * and (-1, 0) gives 180.
     */
    public static float getAngleFromPoint(float x, float y) {
        float angle = (float) (180 * Math.atan2(y, x) / Math.PI);
        return angle;
    }

    /**
     * Parses whitespace-separated hex tokens, one byte each, so "ff 0a" gives {-1, 10}. The cast
     * keeps the low 8 bits, so "1ff" is also -1. A leading space creates an empty first token,
     * which Integer.parseInt rejects with NumberFormatException.
     */
    public static byte[] stringToByte(String data) {

        String[] dataArray = data.split("\\s+");
        int byteCount = dataArray.length;
        byte[] resultData = new byte[byteCount];

        int i = 0;
        for (String hex : dataArray) {
            int value = Integer.parseInt(hex, 16);
            resultData[i] = (byte) value;
            i++;
        }

        return resultData;
    }

    /**
     * Returns the first controller whose address equals Address exactly (case-sensitive), or null;
     * getController below does the same search.
     */
    public static BluetoothGatt getBluetoothGatt(String Address) {
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if (controller.getBluetoothDevice().getAddress().equals(Address)) {
                return controller.getGatt();
            }
        }
        return null;
    }

    public static MelmeFenController getController(String Address) {
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if (controller.getBluetoothDevice().getAddress().equals(Address)) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Only Solid, Strobe and Breath map to a name; any other type returns null.
     */
    public static String getBasePatternName(ColorWheel.AnimationType animationType) {
        switch (animationType) {
            case Solid:
                return WaveType.LINE_1;
            case Strobe:
                return WaveType.STROBE;
            case Breath:
                return WaveType.WAVE;
        }
        return null;
    }

    public static MarkerGroupMap getGroupedMarkers(List<WheelMarker> userMarkers) {

        MarkerGroupMap markerGroupMap = new MarkerGroupMap();

        // Use markers to filter using device address
        for (WheelMarker marker : userMarkers) {

            boolean doesKeyExist = markerGroupMap.containsKey(marker.getDeviceAddress());

            if (doesKeyExist) {
                markerGroupMap.get(marker.getDeviceAddress()).add(marker);
            } else {
                // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow later
                // adds for the same address.
                markerGroupMap.put(marker.getDeviceAddress(), new ArrayList<>(Arrays.asList(marker)));
            }
        }

        return markerGroupMap;
    }

    /**
     * Zone type 1 reads zone 1's flag and any other type reads zone 2's. A marker with no matching
     * controller counts as on.
     */
    public static boolean isZoneOff(WheelMarker marker) {
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if (controller.getBluetoothDevice().getAddress().equals(marker.getDeviceAddress())) {
                if (marker.getZoneType() == 1) {
                    return !controller.isEnableZone1();
                } else {
                    return !controller.isEnableZone2();
                }
            }
        }
        return false;
    }

    /**
     * True when some favorite's distinct colors, sorted, equal markerColorList sorted. The
     * caller's list is sorted in place. Only the favorite side is deduplicated, so a repeated
     * input color never matches.
     */
    public static boolean isFavExist(List<FavoriteCircle> favorites, List<Integer> markerColorList) {
        for (FavoriteCircle favorite : favorites) {
            List<Integer> uniqueMarkerColor = new ArrayList<>();
            for (WheelMarker favMarker : favorite.getMarkers()) {
                if (!uniqueMarkerColor.contains(favMarker.getColor())) {
                    uniqueMarkerColor.add(favMarker.getColor());
                }
            }
            // Ok, we check color here
            if (uniqueMarkerColor.size() == markerColorList.size()) {
                Collections.sort(uniqueMarkerColor);
                Collections.sort(markerColorList);
                if (uniqueMarkerColor.equals(markerColorList)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares base-color brightness, and first requires the favorite to have as many markers as
     * markerList. Since only the favorite's list is deduplicated, a match needs all brightnesses
     * to be distinct; two input markers at 50 never match.
     */
    public static boolean isSingleColorFavExist(List<FavoriteCircle> favorites, List<WheelMarker> markerList) {

        List<Integer> markerBrightnessList = new ArrayList<>();

        for (WheelMarker marker : markerList) {
            markerBrightnessList.add(marker.getBaseColorBrightness());
        }

        for (FavoriteCircle favorite : favorites) {

            if (favorite.getMarkers().size() == markerList.size()) {
                List<Integer> uniqueMarkerBrightness = new ArrayList<>();
                for (WheelMarker favMarker : favorite.getMarkers()) {
                    if (!uniqueMarkerBrightness.contains(favMarker.getBaseColorBrightness())) {
                        uniqueMarkerBrightness.add(favMarker.getBaseColorBrightness());
                    }
                }
                // Ok, we check brightness here
                Collections.sort(markerBrightnessList);
                Collections.sort(uniqueMarkerBrightness);
                if (markerBrightnessList.equals(uniqueMarkerBrightness)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the low four bits count: 0x19 and 0x29 match, 0x1A does not.
     */
    public static boolean isMcTypeControllerConnected() {
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if ((byte) (controller.getFirmwareRevision() & 0x0f) == 9)
                return true;
        }
        return false;
    }

    public static boolean isOnlyMcTypeConnected() {
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if ((byte) (controller.getFirmwareRevision() & 0x0f) != 9)
                return false;
        }
        return true;
    }

    /**
     * Old means a revision below 0x10. With no controllers this and isOnlyMcTypeConnected both
     * return true.
     */
    public static boolean isOnlyOldControllerConnected() {
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if (controller.getFirmwareRevision() >= 0x10)
                return false;
        }
        return true;
    }

    /**
     * Starts from getSize's height and replaces it when the real size is readable. With both back
     * and home keys it returns the full real height. Otherwise it returns the real height minus
     * the navigation bar height and offset, so offset applies only on that path.
     */
    public static int getHeight(Activity activity, int offset) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int height = point.y;
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        mDisplay.getMetrics(metrics);

        int mDisplayWidth = metrics.widthPixels;
        int mDisplayHeight = metrics.heightPixels;

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        // checks the real size with navigation bar
        try {
            boolean realSizeKnown = true;
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                Point realSize = new Point();
                // If the reflective call throws, the exception is caught and getSize's height is
                // returned.
                Display.class.getMethod("getRealSize", Point.class).invoke(mDisplay, realSize);
                mDisplayWidth = realSize.x;
                mDisplayHeight = realSize.y;
            } else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
                mDisplayWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(mDisplay);
                mDisplayHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(mDisplay);
            } else {
                realSizeKnown = false;
            }

            if (realSizeKnown) {
                if (hasBackKey && hasHomeKey) {
                    height = mDisplayHeight;
                } else {
                    height = mDisplayHeight - getNavigationBarHeight(activity) - offset;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    /**
     * The size comes from the framework dimen alone, not from whether a bar is shown, and is 0
     * only when that resource is absent.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    public static int getActionBarHeight(Activity activity) {
        int actionBarHeight = 0;
        // Calculate ActionBar height
        TypedValue tv = new TypedValue();
        // The app's actionBarSize attribute is converted to pixels for the current display
        // metrics; the result is 0 when the theme lacks it.
        if (activity.getTheme()
                .resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    activity.getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    public static boolean hasNavBar() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        // A navigation bar is assumed if either the home or back key is missing
        if (!hasBackKey || !hasHomeKey) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 4 is Configuration.SCREENLAYOUT_SIZE_XLARGE, so large and extra-large screens count as
     * tablets.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
