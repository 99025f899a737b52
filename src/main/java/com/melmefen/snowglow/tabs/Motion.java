/*
 * Reads the motion mode and both maxima from shared preferences when the view is created, then
 * builds a MotionView as the tab's whole view and gives it this fragment. Between onResume and
 * onPause it listens to GPS fixes, the accelerometer and two local broadcasts. Every callback
 * stores its latest reading, but only readings of the current mode move the gauge and reach
 * sendMotionColor. sendMotionColor maps the reading onto the palette, updates the gauge and, when
 * the BLE service exists, sends the colour to every stored wheel marker.
 */
package com.melmefen.snowglow.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MusicMultiColorListDialog;
import com.melmefen.snowglow.controller.command.manager.SendMusicMultiColor;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.MotionView;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGPreference;

import java.util.List;

/**
 * The Motion tab: the lights follow how the vehicle moves. In Speed mode the speed of the location
 * fixes (km/h) and in Acceleration mode the accelerometer (m/s², gravity removed) turn the gauge's
 * needle, and the colour of the gauge's band under it (the motion palette's last colour at rest,
 * its first at the set maximum) goes to every zone.
 */
public class Motion extends Fragment implements LocationListener, SensorEventListener {

    public enum MotionMode {
        Speed, Acceleration
    }

    /**
     * Public and mutable, so code holding the fragment can switch modes; the next sensor callback
     * then follows the new mode.
     */
    public MotionMode currentMotionMode = MotionMode.Speed;

    private static final int DEFAULT_MAX_SPEED = 120;
    private static final float DEFAULT_MAX_ACCEL = 10;

    MotionView motionView;
    MelmeFenDBAdapter db;
    SendMusicMultiColor sendMusicMultiColor = new SendMusicMultiColor();
    /**
     * Plain white until a palette is loaded; it stays in use when the palette is null or empty.
     */
    int[] colors = new int[]{0xFFFFFFFF};
    int maxSpeed = DEFAULT_MAX_SPEED;
    float maxAccel = DEFAULT_MAX_ACCEL;
    /**
     * currentSpeed and currentAccel are updated by their callbacks whatever the mode, so switching
     * modes uses the latest reading at once.
     */
    int currentSpeed = 0;
    float currentAccel = 0;

    public static Motion newInstance() {
        Motion fragment = new Motion();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        db = new MelmeFenDBAdapter(getContext());
        SharedPreferences preferences = getPreferences();
        // valueOf throws IllegalArgumentException if the stored string is not exactly Speed or
        // Acceleration.
        currentMotionMode = MotionMode.valueOf(preferences.getString(XKGPreference.KEY_MOTION_MODE, MotionMode.Speed.name()));
        maxSpeed = preferences.getInt(XKGPreference.KEY_MOTION_MAX_SPEED, DEFAULT_MAX_SPEED);
        maxAccel = preferences.getFloat(XKGPreference.KEY_MOTION_MAX_ACCEL, DEFAULT_MAX_ACCEL);

        motionView = new MotionView(getContext(), null);
        motionView.setMotionInstance(this);
        // the gauge's scale is Motion's, so that the needle, the ring and the lights agree
        motionView.maxValue = maxSpeed;
        motionView.maxAccValue = maxAccel;
        motionView.invalidateViews();
        // Must run after motionView exists, because it passes the colours to the view.
        setMultiColors();
        return motionView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both actions resend the current colour; only MultiColorChange reloads the palette first
        // (see the receiver).
        IntentFilter filter = new IntentFilter("MultiColorChange");
        filter.addAction("UpdateMarkersMotion");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        // Sensing runs only while the fragment is resumed, and onPause stops it again.
        startSensing();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        stopSensing();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MultiColorChange".equals(intent.getAction()))
                setMultiColors();
            sendMotionColor();
        }
    };

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE);
    }

    /**
     * Takes the colours of the motion palette chosen in MusicMultiColorListDialog.
     */
    private void setMultiColors() {
        List<PatternColorPalettes> palettes = AppGlobal.motionMultiColorPattern.getColorPalettes();
        // A null or empty palette keeps the previous colours, so the array passed on is never
        // empty.
        if (palettes != null && palettes.size() > 0) {
            colors = new int[palettes.size()];
            for (int i = 0; i < colors.length; i++)
                colors[i] = palettes.get(i).getColor();
        }
        motionView.setMulticolor(colors);
    }

    private void startSensing() {
        try {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // Asks for a GPS fix every 1000 ms with no minimum distance and gets callbacks on the
            // main thread. A missing permission or provider is printed and skipped, and the
            // accelerometer is still registered below.
            if (locationManager != null)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null)
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void stopSensing() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
            locationManager.removeUpdates(this);
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // m/s to km/h
        currentSpeed = location.hasSpeed() ? Math.round(location.getSpeed() * 3.6f) : 0;
        if (currentMotionMode == MotionMode.Speed) {
            motionView.changeSpeed();
            sendMotionColor();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The sum of the three axes minus standard gravity, made positive. At rest the magnitude
        // is about 9.81, which gives about 0; a reading of (0, 0, 12.8) gives about 3.0. A sudden
        // drop also counts: a magnitude of 0 gives 9.81.
        currentAccel = Math.abs((float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        if (currentMotionMode == MotionMode.Acceleration) {
            motionView.setAcceleration(currentAccel);
            motionView.changeNeedle();
            sendMotionColor();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    /**
     * The share of the maximum reached (0..1) turns the needle from 0 to 90 degrees. The band runs
     * straight from the palette's first colour at 90 degrees to its last at 0, so the colour under
     * the needle at angle a lies at (1 + cos a - sin a) / 2 along the palette. The colour ring grows
     * with the share from the plus button's arc by up to its largest radius.
     */
    private void sendMotionColor() {
        // The reading's share of the maximum, capped at 1. For example, 60 km/h with a maximum of
        // 120 gives 0.5, 150 km/h gives 1, and a maximum of 0 or less gives 0.
        float ratio = currentMotionMode == MotionMode.Speed
                ? (maxSpeed <= 0 ? 0 : Math.min(1f, currentSpeed / (float) maxSpeed))
                : (maxAccel <= 0 ? 0 : Math.min(1f, currentAccel / maxAccel));
        double angle = ratio * Math.PI / 2;
        // The palette position goes from 1 (last colour) at angle 0 to 0 (first colour) at angle
        // π/2. A share of 0.5 gives angle π/4, where cos and sin cancel and the position is 0.5.
        // Only the first colour in the returned array is used.
        int color = XKGColors.getInterpolatedColorByRadius(colors, (float) (1 + Math.cos(angle) - Math.sin(angle)) / 2)[0];
        motionView.setInterpolatedColor(color);
        // At share 0 the ring sits on the plus button's arc; at share 1 it has grown by
        // maxColorRingRad.
        motionView.colorRingRad = motionView.plusButtonArcRadius + ratio * motionView.maxColorRingRad;
        // The gauge updates even without the BLE service; only the sending to the zones is
        // skipped.
        if (AppGlobal.mBluetoothLeService != null)
            sendMusicMultiColor.setColorForMotion(color, db.getWheelMarkers(), 1f);
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    /**
     * Changes only the fragment's scale; the gauge's maxValue and the stored preference stay as
     * they were until other code updates them.
     */
    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * maxAccel has no setter here, so this saves the value loaded in onCreateView or the default.
     * apply writes the values in the background.
     */
    public void saveMaxSpeedAccelValue() {
        getPreferences().edit()
                .putInt(XKGPreference.KEY_MOTION_MAX_SPEED, maxSpeed)
                .putFloat(XKGPreference.KEY_MOTION_MAX_ACCEL, maxAccel)
                .apply();
    }

    /**
     * Opens the list of motion palettes.
     */
    public void plusButtonPressed() {
        DialogFragment dialog = new MusicMultiColorListDialog();
        Bundle args = new Bundle();
        args.putString("MultiColorListType", "Motion");
        dialog.setArguments(args);
        dialog.show(getParentFragmentManager(), Motion.class.getSimpleName());
    }
}
