/*
 * Seeds the favorites database with seven preset, fully saturated RGB colors when no RGB or Kelvin
 * favorites are stored yet, turning each color into a marker position on a quarter-circle wheel.
 * The constructor copies the caller's markers and opens the database. addDefaultFavorites posts
 * the seeding runnable, then replaces the marker list with copies of every non-Mono marker. When
 * it is called on the thread that created the handler, the runnable runs only after the method
 * returns, so it works on the filtered copies.
 */
package com.melmefen.snowglow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;

import com.melmefen.snowglow.db.TableFavoriteCircles;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddDefaultFavoriteColors {

    Context context;
    Handler handler;
    MelmeFenDBAdapter db;
    List<WheelMarker> markers;
    float plusButtonArcRadius;
    float wheelRadius;
    /**
     * Filled only inside addDefaultFavorites, just before the runnable is posted, because the
     * runnable iterates it.
     */
    List<Integer> colors;

    /**
     * Copying the list keeps later changes away from the caller's list, and a null argument throws
     * from the ArrayList copy constructor; new Handler() binds to the calling thread's Looper, so
     * that thread must have one.
     */
    public AddDefaultFavoriteColors(Context context, List<WheelMarker> markers,
                                    float plusButtonArcRadius, float wheelRadius) {
        this.context = context;
        this.plusButtonArcRadius = plusButtonArcRadius;
        this.wheelRadius = wheelRadius;
        this.markers = new ArrayList<>(markers);
        handler = new Handler();
        db = new MelmeFenDBAdapter(context);
    }

    public void addDefaultFavorites(){
        if (markers == null || markers.size() == 0) {
            return;
        }

        List<FavoriteCircle> savedFavoriteCircles = db.getRGBAndKelvinFavoriteCircles();
        // Seeding runs only when the database holds no RGB or Kelvin favorites at all; otherwise
        // only the filtering below runs.
        if (savedFavoriteCircles.size() == 0) {
            colors = new ArrayList<>(Arrays.asList(0xFFFF00, 0x00FF00, 0x00FFFF,
                    0x0000FF, 0xFF00FF, 0xFF0000, 0xFF5000));
            handler.post(runnable);
        }

        // Remove wheel markers that are greyscale
        List<WheelMarker> markersToRemove = new ArrayList<>();
        // Despite its name, markersToRemove collects the markers to keep: Mono markers are skipped
        // and each other marker is copied through the WheelMarker copy constructor.
        for (WheelMarker wm : markers) {
            if (wm.getWheelType() == XKGColors.WheelType.Mono) {
                continue;
            }
            markersToRemove.add(new WheelMarker(wm));
        }

        markers.clear();
        this.markers = markersToRemove;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (int c : colors) {
                // Hue is rotated according to baseHue
                float[] hsv = new float[3];
                Color.colorToHSV(Color.YELLOW, hsv);
                float baseHue = hsv[0];

                Color.colorToHSV(c, hsv);
                // Hue is measured from yellow (60 degrees) and scaled to 0..1. Green at 120 gives
                // ((120-60)/360+1)%1 = 0.1667 and red at 0 gives (-60/360+1)%1 = 0.8333; adding 1
                // before the modulo turns negative differences positive.
                float rotatedHue = (float)((((hsv[0] - baseHue) / 360.0) + 1.0) % 1.0);
                float saturation = hsv[1];

                // The stored color keeps the preset's hue and saturation but forces full value and
                // opaque alpha, so 0xFFFF00 becomes 0xFFFFFF00.
                int mappedColor = Color.HSVToColor(255, new float[] { hsv[0], hsv[1], 1.f });
                if (XKGUtil.isFavExist(
                        db.getFavoriteCircles(TableFavoriteCircles.FavoriteCircleType.RGB),
                        new ArrayList<Integer>() {{
                            add(mappedColor);
                        }})) {
                    continue;
                }

                // Saturation 0 puts the marker on the plus-button arc and 1 on the wheel edge;
                // every preset has saturation 1, so each one lands at wheelRadius.
                float radius = plusButtonArcRadius + saturation * (wheelRadius - plusButtonArcRadius);
                // The 0..1 hue covers only a quarter turn (0 to pi/2): yellow sits at angle 0,
                // i.e. (radius, 0), and green at 0.1667*pi/2 ≈ 0.262 rad, about 15 degrees.
                PointF markerCenter = new PointF(
                        (float)(radius * Math.cos((float) (rotatedHue * Math.PI / 2.0))),
                        (float)(radius * Math.sin((float) (rotatedHue * Math.PI / 2.0))));

                PointF center = new PointF(markerCenter.x, markerCenter.y);

                // Every marker in the filtered list gets the Color type, the same color, full
                // brightness and the same PointF instance, so the circle saved below holds markers
                // with matching values.
                for (WheelMarker wm : markers) {
                    wm.setWheelType(XKGColors.WheelType.Color);
                    wm.setColor(mappedColor);
                    wm.setCenter(center);
                    wm.setBrightness(1.0f);
                }

                FavoriteCircle circle = new FavoriteCircle();
                circle.setFavoriteCircleType(TableFavoriteCircles.FavoriteCircleType.RGB);
                circle.setMarkers(markers);
                db.addFavoriteCircle(circle);
            }
        }
    };
}
