/*
 * Sends LED animations to wheel zones over Bluetooth LE from a background thread. One
 * setRgbAnimation overload takes a pattern, and its SetRgbAnim thread first turns that pattern
 * into a payload with PatternModel; the other takes a ready payload, which the RgbAnimPayload
 * thread sends as given. Both threads then group the markers by key through XKGUtil, and for each
 * group they send 0 to zones that are off and the animation payload to zones that are on, pausing
 * after each write. The markers, pattern and payLoads fields are shared by callers and threads,
 * and the threads read them only when they run.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.PatternModel;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.map.MarkerGroupMap;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendRgbAnimation
{
    private final String TAG = SendRgbAnimation.class.getSimpleName();
    MarkerGroupMap markerGroupMap = new MarkerGroupMap();
    /**
     * Pause in milliseconds after every write to a connection.
     */
    private int interval = 15;
    List<WheelMarker> markers;
    WavePatternHolder pattern;
    /**
     * Writes plain colors; here it only sends 0 to zones that are off.
     */
    SendColors sendColors = new SendColors();
    Handler handler = new Handler();

    /**
     * Animation payload sent to every lit zone, either copied in by the payload overload or built
     * by SetRgbAnim.
     */
    List<Short> payLoads;




    public void setRgbAnimation(List<WheelMarker> listMarkers, WavePatternHolder pattern)
    {
        if(AppGlobal.mBluetoothLeService == null)
        {
            Log.e(SendRgbAnimation.class.getSimpleName(),"BluetoothLeService object is null");
            return;
        }

        // The caller's list and pattern are stored as they are, not copied, so changes made to
        // them before the thread reads them are seen by it.
        this.markers = listMarkers;
        this.pattern = pattern;
        new SetRgbAnim().start();
    }

    /**
     * Expects AppGlobal.mBluetoothLeService to be set: with it missing, the first animation write
     * throws inside the thread's try and the remaining groups are not sent. Both lists are copied,
     * so the thread sends a fixed set.
     */
    public void setRgbAnimation(List<WheelMarker> listMarkers, List<Short> payloads)
    {
       this.markers = new ArrayList(listMarkers);
       this.payLoads = new ArrayList<>(payloads);

       new RgbAnimPayload().start();
    }


    /**
     * This class sets the rgb animation on the wheel base on the payload that is provided.
     * This allows for creating more custom animation
     */
    private class RgbAnimPayload extends Thread
    {
        @Override
        public void run() {
            super.run();
            try{



                // Only the first marker's device address picks the connection for the whole group.
                markerGroupMap = XKGUtil.getGroupedMarkers(markers);
                Set<Map.Entry<String, List<WheelMarker> >> groupMap = markerGroupMap.entrySet();
                if(groupMap == null) return;
                for(Map.Entry<String, List<WheelMarker>> g: groupMap)
                {

                    BluetoothGatt gatt = XKGUtil.getBluetoothGatt(g.getValue().get(0).getDeviceAddress());

                    // A group with no connection is skipped; later groups are still sent.
                    if(gatt == null) continue;
                    if(g.getValue().size() > 1)
                    {
                        // Copies of the first two markers are used, and markers past the second in
                        // a group are not written.
                        WheelMarker m1 = new WheelMarker(g.getValue().get(0));
                        WheelMarker m2 = new WheelMarker(g.getValue().get(1));
                        boolean marker1isOff = XKGUtil.isZoneOff(m1);
                        boolean marker2isOff = XKGUtil.isZoneOff(m2);


                        // Cases by on/off: both off gets two zero writes, and both on gets one
                        // animation write with zone byte 3. With one off, that zone gets a zero
                        // write, then the animation goes to the other zone's own type. The four
                        // branches cover every pair of flags.
                        if(marker1isOff && marker2isOff)
                        {
                            sendColors.writeColors(0,m1);
                            sleep(interval);
                            sendColors.writeColors(0,m2);
                            sleep(interval);
                        }
                        else if(!marker1isOff && !marker2isOff)
                        {

                            AppGlobal.mBluetoothLeService.setRGBAnimation((byte) 3,payLoads,gatt);
                            sleep(interval);
                        }
                        else if(marker1isOff)
                        {
                            sendColors.writeColors(0,m1);
                            sleep(interval);
                            AppGlobal.mBluetoothLeService.setRGBAnimation((byte) m2.getZoneType(), payLoads, gatt);
                            sleep(interval);
                        }
                        else if(marker2isOff)
                        {
                            sendColors.writeColors(0,m2);
                            sleep(interval);
                            AppGlobal.mBluetoothLeService.setRGBAnimation((byte) m1.getZoneType(), payLoads, gatt);
                            sleep(interval);
                        }

                    }else
                    {
                        WheelMarker m = new WheelMarker(g.getValue().get(0));
                        boolean markerisOff = XKGUtil.isZoneOff(m);
                        if(markerisOff)
                        {
                            sendColors.writeColors(0,m);
                            sleep(interval);
                            // An off single-zone marker only gets its write; later groups
                            // are still sent.
                            continue;
                        } else {
                            AppGlobal.mBluetoothLeService.setRGBAnimation((byte) m.getZoneType(), payLoads, gatt);
                            sleep(interval);
                        }
                    }


                }


            }catch(Exception e)
            {
                e.printStackTrace();
            }

        }
    }


    /**
     * This class sets the rgb animation on the wheel base on the pattern that is provided
     */
    private class SetRgbAnim extends Thread
    {
        @Override
        public void run() {
            super.run();
            try{
                // Palette colors are kept in palette order and passed, with the pattern's base
                // name, speed and brightness, to build the payload.
                List<Integer> colors = new ArrayList<>();
                for (PatternColorPalettes c : pattern.getColorPalettes()) {
                    colors.add(c.getColor());
                }


                PatternModel model = new PatternModel();
                // Built once and then sent unchanged to every lit zone below.
                payLoads = model.getAnimationPayload(pattern.getBaseName(),pattern.getSpeed(),pattern.getBrightness(),colors);


                markerGroupMap = XKGUtil.getGroupedMarkers(markers);
                Set<Map.Entry<String, List<WheelMarker> >> groupMap = markerGroupMap.entrySet();
                if(groupMap == null) return;
                for(Map.Entry<String, List<WheelMarker>> g: groupMap)
                {

                    BluetoothGatt gatt = XKGUtil.getBluetoothGatt(g.getValue().get(0).getDeviceAddress());

                    // Groups without a connection are skipped here too, and later groups are still
                    // sent.
                    if(gatt == null) continue;
                    // Same on/off cases as the payload thread, using the generated payload.
                    if(g.getValue().size() > 1)
                    {
                        WheelMarker m1 = new WheelMarker(g.getValue().get(0));
                        WheelMarker m2 = new WheelMarker(g.getValue().get(1));
                        boolean marker1isOff = XKGUtil.isZoneOff(m1);
                        boolean marker2isOff = XKGUtil.isZoneOff(m2);


                            if(marker1isOff && marker2isOff)
                            {
                                sendColors.writeColors(0,m1);
                                sleep(interval);
                                sendColors.writeColors(0,m2);
                                sleep(interval);
                            }
                            else if(!marker1isOff && !marker2isOff)
                            {
                                AppGlobal.mBluetoothLeService.setRGBAnimation((byte) 3,payLoads,gatt);
                                sleep(interval);
                                Log.i(TAG,"Animation set to both zone");
                            }
                            else if(marker1isOff)
                            {
                                sendColors.writeColors(0,m1);
                                sleep(interval);
                                AppGlobal.mBluetoothLeService.setRGBAnimation((byte) m2.getZoneType(), payLoads, gatt);
                                sleep(interval);
                                Log.i(TAG,"Animation set to single zone");
                            }
                            else if(marker2isOff)
                            {
                                sendColors.writeColors(0,m2);
                                sleep(interval);
                                AppGlobal.mBluetoothLeService.setRGBAnimation((byte) m1.getZoneType(), payLoads, gatt);
                                sleep(interval);
                            }

                    }else
                    {

                        // Single-marker group: an off zone gets color 0, and a lit one gets the
                        // animation on its own zone type.
                        WheelMarker m = new WheelMarker(g.getValue().get(0));
                        boolean markerisOff = XKGUtil.isZoneOff(m);
                        if(markerisOff)
                        {
                            sendColors.writeColors(0,m);
                            sleep(interval);
                            continue;
                        } else {
                            AppGlobal.mBluetoothLeService.setRGBAnimation((byte) m.getZoneType(), payLoads, gatt);
                            sleep(interval);
                        }
                    }

                }



            }catch(Exception e)
            {
                // Any exception, including one from building the payload, skips the remaining
                // groups after printing its trace.
                e.printStackTrace();
            }

        }
    }



















}
