/*
 * Sends a chosen color over BLE to one marker, or to the groups of markers it contains.
 * writeColors stores the color and a copy of the marker, then posts writeColorRunnable to the
 * Handler. The runnable writes a lone marker directly; for a grouped marker it hands the grouped
 * lists to a new SetColor thread. Each SetColor joins the one started before it, so group writes
 * from successive calls run in call order and do not overlap each other.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendColors {

    private final String TAG = SendColors.class.getSimpleName();

    /**
     * The runnable reads these fields when it runs, not when it is posted, so two quick calls both
     * send the latest color and marker.
     */
    int color;
    WheelMarker marker;
    List<WheelMarker> subMarker = new  ArrayList<>();

    private Runnable writeColorRunnable = new Runnable() {
        @Override
        public void run() {
            WheelMarker currentMarker = new WheelMarker(marker);
            if (currentMarker.getGroupMarkers().size() == 0) {
                // The lone marker's connection comes from its device address; if there is none,
                // nothing is sent.
                BluetoothGatt mBluetoothGatt = XKGUtil.getBluetoothGatt(currentMarker.getDeviceAddress());
                if (mBluetoothGatt == null)
                    return;
                int colorEffect;
                // An off zone gets color 0 instead of the requested one.
                if (XKGUtil.isZoneOff(currentMarker)) {
                    colorEffect = 0;
                } else {
                    colorEffect = color;
                }

                if (XKGUtil.isMonoColor(currentMarker.getWheelType())) {

                    AppGlobal.mBluetoothLeService.writeMonoColors(colorEffect, (byte) currentMarker.getZoneType(), mBluetoothGatt);
                } else {

                    AppGlobal.mBluetoothLeService.writeColors(colorEffect, (byte) currentMarker.getZoneType(), mBluetoothGatt);
                }
            } else {
                // The group markers are copied and grouped by XKGUtil's key, and each map value
                // becomes one list that SetColor handles as a unit.
                subMarker = new ArrayList<>(currentMarker.getGroupMarkers());
                Map<String, List<WheelMarker>> groupMap = XKGUtil.getGroupedMarkers(subMarker);

                Set<Map.Entry<String, List<WheelMarker>>> entrySet = groupMap.entrySet();

                markerList = new ArrayList<>();

                for (Map.Entry<String, List<WheelMarker>> entry : entrySet) {
                    markerList.add(entry.getValue());
                }

                // Chains to the previous SetColor, then becomes the thread the next call waits on.
                SetColor setColor = new SetColor(color, markerList, lastSetColor);
                lastSetColor = setColor;
                setColor.start();

            }

        }
    };

    List<List<WheelMarker>> markerList = new ArrayList<>();
    private Thread lastSetColor;
    /**
     * Milliseconds SetColor sleeps after each write to the device.
     */
    int interval = 30;
    Handler handler = new Handler();
    SendBaseAnimation sendBaseAnimation = new SendBaseAnimation();

    public void writeColors(int color, WheelMarker marker) {
        this.color = color;
        this.marker = new WheelMarker(marker);
        // The color and marker are stored even when this returns early.
        if (AppGlobal.mBluetoothLeService == null) {
            Log.e(TAG, "BluetoothLeService object is null");
            return;
        }
        handler.post(writeColorRunnable);
    }


        private class SetColor extends Thread {
        private final int color;
        private final List<List<WheelMarker>> markerList;
        private Thread previous;

        SetColor(int color, List<List<WheelMarker>> markerList, Thread previous) {
            this.color = color;
            this.markerList = markerList;
            this.previous = previous;
        }

        @Override
        public void run() {
            super.run();
            try {
                // Waits for the previous call's thread to finish all its writes before this one
                // starts.
                if (previous != null) {
                    previous.join();
                    previous = null;
                }
                // Iterates the list handed to this thread. A later run replaces the field
                // with a new list rather than changing this one.
                for (List<WheelMarker> list : markerList) {


                    List<WheelMarker> listZone = new ArrayList<>(list);
                    WheelMarker figure8 = listZone.get(0);

                    BluetoothGatt mBluetoothGattNew = XKGUtil.getBluetoothGatt(figure8.getDeviceAddress());
                    if (mBluetoothGattNew == null) {
                        // A missing connection skips only this group.
                        continue;
                    }


                    byte zone1 = (byte) figure8.getZoneType();

                    int color1;
                    if (XKGUtil.isZoneOff(figure8)) {
                        color1 = 0;
                    } else {
                        color1 = color;
                    }


                    // A one-marker group gets a single write to its own zone.
                    if (listZone.size() == 1) {
                        if (XKGUtil.isMonoColor(figure8.getWheelType())) {

                            AppGlobal.mBluetoothLeService.writeMonoColors(color1, zone1, mBluetoothGattNew);
                        } else {

                            AppGlobal.mBluetoothLeService.writeColors(color1, zone1, mBluetoothGattNew);
                        }
                        sleep(interval);
                        continue;
                    }

                    WheelMarker figure7 = listZone.get(1);

                    byte zone2 = (byte) figure7.getZoneType();

                    int color2;
                    if (XKGUtil.isZoneOff(figure7)) {
                        color2 = 0;
                    } else {
                        color2 = color;
                    }


                    // A 0 on either side, whether from an off zone or a requested color of 0,
                    // splits the pair into two zone writes 30 ms apart. For example, with red
                    // requested, first marker on and second off, red goes to the first marker's
                    // zone and 0 to the second's.
                    if ((color1 == 0 || color2 == 0)) {
                        if (XKGUtil.isMonoColor(figure8.getWheelType())) {

                            AppGlobal.mBluetoothLeService.writeMonoColors(color1, zone1, mBluetoothGattNew);
                        } else {

                            AppGlobal.mBluetoothLeService.writeColors(color1, zone1, mBluetoothGattNew);
                        }
                        sleep(interval);
                        if (XKGUtil.isMonoColor(figure7.getWheelType())) {

                            AppGlobal.mBluetoothLeService.writeMonoColors(color2, zone2, mBluetoothGattNew);
                        } else {

                            AppGlobal.mBluetoothLeService.writeColors(color2, zone2, mBluetoothGattNew);
                        }
                        sleep(interval);


                    } else {
                        // With both zones on, one write with zone byte 3 covers the pair. It uses
                        // the first marker's wheel type and color1, which equals color2 here.
                        if (XKGUtil.isMonoColor(figure8.getWheelType())) {

                            AppGlobal.mBluetoothLeService.writeMonoColors(color1, (byte) 3, mBluetoothGattNew);
                        } else {

                            AppGlobal.mBluetoothLeService.writeColors(color1, (byte) 3, mBluetoothGattNew);
                        }
                        sleep(interval);

                    }
                }

            } catch (Exception e) {
                // An interrupt during join or sleep, or any other exception, abandons the
                // remaining groups of this call.
                e.printStackTrace();
            }


        }
    }



}
