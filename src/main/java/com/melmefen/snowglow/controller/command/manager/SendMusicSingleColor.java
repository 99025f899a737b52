/*
 * Pushes one static color per wheel marker to the lights over Bluetooth LE, with its value set to
 * the requested brightness. setColors copies the markers, records the request as the newest and
 * starts a SetSingleColor thread. That thread takes the instance lock, returns early if a newer
 * request exists, flattens group markers, groups them by key through XKGUtil, and writes each
 * group to the connection of its first marker. Single-marker groups go through
 * manageSingleZoneTypeController; larger groups use only their first two markers. The markers and
 * brightness fields are set only inside the locked run, and getColor and getBrightness read them
 * there.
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

public class SendMusicSingleColor
{
    /**
     * Pause in milliseconds passed to sleep after writes, so consecutive writes to one connection
     * are spaced apart.
     */
    int interval = 10;
    List<WheelMarker> markers;
    MarkerGroupMap groupMap;
    /**
     * Brightness of the request being sent, used as the HSV value, which Android reads on a 0 to 1
     * scale; copied from the running thread's own field under the lock.
     */
    float brightness;
    Handler handler = new Handler();
    /**
     * The newest request. An older thread that gets the lock after it sends nothing, so the lights
     * never go back to an older level.
     */
    private volatile SetSingleColor latest;

    public void setColors(List<WheelMarker> listMarkers, float brightness)
    {
        if(AppGlobal.mBluetoothLeService == null)
        {
            Log.e(SendMusicSingleColor.class.getSimpleName(),"BluetoothLeService object is null");
            return;
        }

        // latest is assigned before start so the new thread already sees itself as newest when it
        // checks. The list is copied so later changes by the caller do not reach the thread.
        latest = new SetSingleColor(new ArrayList<>(listMarkers), brightness);
        latest.start();


    }



    /**
     * Keeps the marker's hue and saturation but replaces its value with brightness; for example, a
     * pure red at brightness 0.5 keeps hue 0 and saturation 1 and comes back as a red at half
     * value.
     */
    private int getColor(WheelMarker marker)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(marker.getColor(),hsv);
        hsv[2] = brightness;
       return Color.HSVToColor(hsv);
    }

    /**
     * Scales brightness to 0..255 for mono writes, truncating: 0.5 gives (int) 127.5 = 127, and
     * 1.0 gives 255.
     */
    private int getBrightness()
    {
        return (int) (brightness * 255);
    }

    /**
     * Writes a group of one marker over the connection for that marker's device address. An off
     * zone is sent color 0 on its own zone type, a mono wheel gets a level through
     * writeMonoColors, and any other wheel gets the brightness-adjusted color; lit zones are
     * addressed with zone byte 3 rather than the marker's zone type.
     */
    private void manageSingleZoneTypeController(Map.Entry<String, List<WheelMarker>> entry)
    {
        WheelMarker singleMarker = entry.getValue().get(0);
        BluetoothGatt gatt = XKGUtil.getBluetoothGatt(singleMarker.getDeviceAddress());
        boolean markerisOff = XKGUtil.isZoneOff(singleMarker);

        Log.i("SendMusicColor",""+getBrightness());
        if(markerisOff)
        {
            // Inside this branch markerisOff is true, so color is always 0 here.
            int color = !markerisOff ? getColor(singleMarker) : 0;
            AppGlobal.mBluetoothLeService.writeColors( color, (byte) singleMarker.getZoneType(), gatt);
        }
        else if(singleMarker.getWheelType() == XKGColors.WheelType.Mono)
        {
            AppGlobal.mBluetoothLeService.writeMonoColors(getBrightness(), (byte) 3, gatt);
        }
        else
        {
            int color = getColor(singleMarker);
            AppGlobal.mBluetoothLeService.writeColors( color, (byte) 3, gatt);
        }


    }




    /**
     * One request: its markers and brightness stay in final fields until run copies them into the
     * shared fields under the lock.
     */
    class SetSingleColor extends Thread
    {
        private final List<WheelMarker> threadMarkers;
        private final float threadBrightness;

        SetSingleColor(List<WheelMarker> threadMarkers, float threadBrightness)
        {
            this.threadMarkers = threadMarkers;
            this.threadBrightness = threadBrightness;
        }

        @Override
        public void run()
        {
            super.run();
            // The lock runs requests of this instance one after another, so their writes never
            // interleave on a connection.
            synchronized (SendMusicSingleColor.this)
            {
            if (this != latest) return;
            markers = threadMarkers;
            brightness = threadBrightness;
            try
            {
                List<WheelMarker> markerList = new ArrayList<>();
                WheelMarker marker;
                // Flattens the list: a marker with group markers is replaced by those group
                // markers, and others are kept; for example, [A with group {B, C}, D] becomes [B,
                // C, D].
                for(int i = 0; i < markers.size(); i++)
                {
                    marker = markers.get(i);
                    if(marker.getGroupMarkers().size() > 0)
                    {
                        for(WheelMarker m: marker.getGroupMarkers()) markerList.add(m);
                    }
                    else{ markerList.add(marker);}
                }
                WheelMarker m1,m2;
                 Set<Map.Entry<String, List<WheelMarker>>> groupMap = XKGUtil.getGroupedMarkers(markerList).entrySet();
                 if(groupMap == null) return;
                 for(Map.Entry<String, List<WheelMarker>> entry: groupMap)
                 {
                     // A group with at most one marker takes the single-zone path; continue skips
                     // the code below, which reads two entries.
                     if(entry.getValue().size() <= 1)
                     {
                         manageSingleZoneTypeController(entry);
                         sleep(interval);
                         continue;
                     }

                     m1 = entry.getValue().get(0);
                     m2 = entry.getValue().get(1);
                     BluetoothGatt gatt = XKGUtil.getBluetoothGatt(m1.getDeviceAddress());
                     boolean marker1Off = XKGUtil.isZoneOff(m1);
                     boolean marker2Off = XKGUtil.isZoneOff(m2);

                     Log.i("SendMusicColor",""+getBrightness());
                     // If either zone is off, each zone is written separately on its own zone
                     // type, with 0 for the off one and its normal level or color for the other.
                     if (marker1Off || marker2Off)
                     {
                         if(m1.getWheelType() == XKGColors.WheelType.Mono)
                         {
                             AppGlobal.mBluetoothLeService.writeMonoColors(marker1Off ? 0 : getBrightness(),
                                     (byte) m1.getZoneType(), gatt);
                             sleep(interval);
                             AppGlobal.mBluetoothLeService.writeMonoColors(marker2Off ? 0 : getBrightness(),
                                     (byte) m2.getZoneType(), gatt);
                         }else
                         {
                             int color1 = marker1Off ? 0 : getColor(m1);
                             AppGlobal.mBluetoothLeService.writeColors(color1, (byte) m1.getZoneType(), gatt);
                             sleep(interval);
                             int color2 = marker2Off ? 0 : getColor(m2);
                             AppGlobal.mBluetoothLeService.writeColors(color2, (byte) m2.getZoneType(), gatt);
                         }

                     }
                     else
                     {
                         // Both on with equal raw colors: one write with zone byte 3 replaces two.
                         // Colors are compared before brightness is applied, and brightness is the
                         // same for both.
                         if (m1.getColor() == m2.getColor())
                         {
                             if(m1.getWheelType()  == XKGColors.WheelType.Mono)
                             {
                                 AppGlobal.mBluetoothLeService.writeMonoColors(getBrightness(), (byte) 3, gatt);
                             }
                             else
                             {
                                 int color = getColor(m1);
                                 AppGlobal.mBluetoothLeService.writeColors(color, (byte) 3, gatt);
                             }

                         } else
                         {
                             // Different colors mean one write per zone, with a pause between
                             // them. The mono check looks at m1 only, and both zones then get the
                             // same level.
                             if(m1.getWheelType() == XKGColors.WheelType.Mono)
                             {
                                 AppGlobal.mBluetoothLeService.writeMonoColors(getBrightness(), (byte) m1.getZoneType(), gatt);
                                 sleep(interval);
                                 AppGlobal.mBluetoothLeService.writeMonoColors(getBrightness(), (byte) m2.getZoneType(), gatt);
                             }
                             else
                             {
                                 int color1 = getColor(m1);
                                 AppGlobal.mBluetoothLeService.writeColors(color1, (byte) m1.getZoneType(), gatt);
                                 sleep(interval);
                                 int color2 = getColor(m2);
                                 AppGlobal.mBluetoothLeService.writeColors(color2, (byte) m2.getZoneType(), gatt);
                             }

                         }

                     }


                 }
                 // A final pause while still holding the lock spaces this request's last write
                 // from the next request's first.
                 sleep(interval);


            }catch (Exception e)
            {
                // Any exception, including an interrupted sleep, ends this request after printing
                // its trace, and groups not yet reached are not written.
                e.printStackTrace();
            }
            }



        }
    }

}
