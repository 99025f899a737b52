/*
 * Pushes one color and one 0 to 255 brightness to every marker group over BLE. setColor and
 * setColorForMotion flatten the markers, group them, store the values in shared fields and post
 * setColorRunnable to the Handler. The runnable reads those fields when it runs, so it sends
 * whatever was set last. Mono zones receive the brightness and other zones the color, off zones
 * receive 0, and the writes go out back to back with no delay.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.map.MarkerGroupMap;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendMusicMultiColor {

    int color;
    int brightness;
    MarkerGroupMap groupMap;


    private Runnable setColorRunnable = new Runnable() {
        @Override
        public void run() {
            // For each group, the first marker's device picks the connection, and only the first
            // two markers are written.
            Set<Map.Entry<String, List<WheelMarker>>> entrySet = groupMap.entrySet();
            if (entrySet == null)
                return;
            for (Map.Entry<String, List<WheelMarker>> entry : entrySet) {


                BluetoothGatt mBluetoothGatt = XKGUtil.getBluetoothGatt(entry.getValue().get(0).getDeviceAddress());
                if (mBluetoothGatt == null) {
                    // A missing connection skips this group only.
                    continue;
                }
                if (entry.getValue().size() > 1) {
                    WheelMarker figure8, figure7;

                        figure8 = entry.getValue().get(0);

                        figure7 = entry.getValue().get(1);

                        boolean zone8Off = XKGUtil.isZoneOff(figure8);
                        boolean zone7Off = XKGUtil.isZoneOff(figure7);

                    Log.i("MusicBrightness", "" + brightness);
                        // With both zones on, one write with zone byte 3 covers the pair, and the
                        // first marker's wheel type alone decides between brightness and color.
                        if (!zone8Off && !zone7Off) {
                            if (figure8.getWheelType() == XKGColors.WheelType.Mono)
                            {

                                AppGlobal.mBluetoothLeService.writeMonoColors(brightness, (byte) 3, mBluetoothGatt);
                            }
                            else
                            {
                                AppGlobal.mBluetoothLeService.writeColors(color, (byte) 3, mBluetoothGatt);
                            }
                        } else {

                            // With at least one zone off, each marker gets its own write to its
                            // own zone: its own wheel type chooses the call, and the off one is
                            // sent 0.
                            if (figure8.getWheelType() == XKGColors.WheelType.Mono){

                                AppGlobal.mBluetoothLeService.writeMonoColors(!zone8Off ? brightness : 0, (byte) figure8.getZoneType(), mBluetoothGatt);
                            }
                            else {
                                AppGlobal.mBluetoothLeService.writeColors( !zone8Off ? color : 0, (byte) figure8.getZoneType(), mBluetoothGatt);
                            }

                            if (figure7.getWheelType() == XKGColors.WheelType.Mono){
                                AppGlobal.mBluetoothLeService.writeMonoColors(!zone7Off ? brightness : 0, (byte) figure7.getZoneType(), mBluetoothGatt);
                            }
                            else {
                                AppGlobal.mBluetoothLeService.writeColors(!zone7Off ? color : 0, (byte) figure7.getZoneType(), mBluetoothGatt);
                            }

                        }
                }
                else {
                    // A lone marker follows the same rule as each half of the split case above.
                    WheelMarker figure8 = entry.getValue().get(0);


                    boolean zone8Off = XKGUtil.isZoneOff(figure8);

                        if (figure8.getWheelType() == XKGColors.WheelType.Mono){

                            AppGlobal.mBluetoothLeService.writeMonoColors(!zone8Off ? brightness : 0, (byte) figure8.getZoneType(), mBluetoothGatt);
                        }
                        else {
                            AppGlobal.mBluetoothLeService.writeColors( !zone8Off ? color : 0, (byte) figure8.getZoneType(), mBluetoothGatt);
                        }

                }

            }

        }
    };
    Handler handler = new Handler();

    public void setColor(int color, List<WheelMarker> markerList,float brightness) {

        this.color = color;
        // Scales a 0 to 1 brightness to 0 to 255 by truncation, so 0.5 gives 127; values outside 0
        // to 1 are not clamped.
        this.brightness = (int) (brightness*255);
        List<WheelMarker> listMarker = new ArrayList<>();
        // Markers that hold group markers are replaced by them, so groups are formed from the
        // individual markers.
        for (WheelMarker marker : markerList) {
            if (marker.getGroupMarkers().size() > 0) {
                for (WheelMarker groupMarker : marker.getGroupMarkers()) {
                    listMarker.add(groupMarker);
                }
            } else {
                listMarker.add(marker);
            }

        }
        this.groupMap = XKGUtil.getGroupedMarkers(listMarker);
handler.post(setColorRunnable);
    }

    public void setColorForMotion(int color, List<WheelMarker> markerList,float brightnessprogress){


        // Same scaling as setColor, so 0.5 gives 127 here too.
        brightness = (int) (255 * brightnessprogress);

        // Replaces the HSV value of the color with the progress, keeping hue and saturation, so a
        // pure red at progress 0.5 becomes a half-intensity red.
        float[] hsv = new float[3];
        Color.colorToHSV(color,hsv);
        hsv[2]=brightnessprogress;
        this.color=Color.HSVToColor(hsv);

        List<WheelMarker> listMarker = new ArrayList<>();
        for (WheelMarker marker : markerList) {
            if (marker.getGroupMarkers().size() > 0) {
                for (WheelMarker groupMarker : marker.getGroupMarkers()) {
                    listMarker.add(groupMarker);
                }
            } else {
                listMarker.add(marker);
            }
        }
        this.groupMap = XKGUtil.getGroupedMarkers(listMarker);
        handler.post(setColorRunnable);
    }



}
