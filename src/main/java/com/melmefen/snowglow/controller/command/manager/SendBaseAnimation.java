/*
 * Sends each marker group's base animation to its device over BLE. setMarkers flattens grouped
 * markers, stores a copy and posts the Thread object to the Handler, so its run() executes on that
 * Handler's Looper thread. For the first two markers of each group, run() either stops zones that
 * count as off, or sends one shared pattern to zone byte 3 through setForBoth, or sends each
 * marker through manageSingleMarker. Every stop or write is followed by an interval sleep.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.PatternModel;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendBaseAnimation {
    List<WheelMarker> markers;
    /**
     * Milliseconds slept after each stop or animation write, so successive BLE writes are spaced
     * apart.
     */
    int interval = 15;

    private final String TAG = SendBaseAnimation.class.getSimpleName();
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                Map<String, List<WheelMarker>> groupMap = XKGUtil.getGroupedMarkers(markers);

                Set<Map.Entry<String, List<WheelMarker>>> entrySet = groupMap.entrySet();

                if (entrySet == null)
                    return;
                for (Map.Entry<String, List<WheelMarker>> entry : entrySet) {

                    boolean isFirstStop = false;
                    boolean isSecondStop = false;
                    final List<WheelMarker> listZone = entry.getValue();
                    // Only the first two markers of a group are used, and the first one's device
                    // address picks the connection for both.
                    WheelMarker figure8 = listZone.get(0);
                    BluetoothGatt mBluetoothGattNew = XKGUtil.getBluetoothGatt(figure8.getDeviceAddress());
                    // A missing connection skips only this group.
                    if (mBluetoothGattNew == null) {
                        Log.e(TAG, "BluetoothGatt instance is null");
                        continue;
                    }
                    if (listZone.size() == 1) {
                        manageSingleMarker(figure8);
                        continue;
                    }

                    WheelMarker figure7 = listZone.get(1);


                    // A marker counts as off when its brightness is 0, or it is Mono with base
                    // brightness equal to the Mono sector count, or it is Mono with a Solid
                    // animation. Such a zone is stopped, and its flag keeps it out of the sends
                    // below.
                    if (figure8.getBrightness() == 0 || isMonoAndNoBrightness(figure8) || isMonoAndAnimationSolid(figure8)) {
                        AppGlobal.mBluetoothLeService.stopAnimation((byte) figure8.getZoneType(), mBluetoothGattNew);
                        isFirstStop = true;
                        Thread.sleep(interval);
                    }


                    if (figure7.getBrightness() == 0 || isMonoAndNoBrightness(figure7) || isMonoAndAnimationSolid(figure7)) {
                        AppGlobal.mBluetoothLeService.stopAnimation((byte) figure7.getZoneType(), mBluetoothGattNew);
                        isSecondStop = true;
                        Thread.sleep(interval);
                    }

                        // With both markers on, they share one write when animation type and speed
                        // match and, for Mono, base brightness matches too; otherwise each marker
                        // gets its own write. For example, two RGB markers with the same animation
                        // at speed 5 get a single zone-3 write.
                        if (!isFirstStop && !isSecondStop) {

                            if ((figure8.getAnimationType() == figure7.getAnimationType() && figure8.getSpeed() == figure7.getSpeed())) {


                                if (figure8.getWheelType() == XKGColors.WheelType.Mono) {

                                    if (figure8.getBaseColorBrightness() == figure7.getBaseColorBrightness()) {
                                        setForBoth(figure8, figure7, mBluetoothGattNew);
                                    } else {
                                        manageSingleMarker(figure8);
                                        manageSingleMarker(figure7);
                                    }

                                } else {



                                        setForBoth(figure8, figure7, mBluetoothGattNew);


                                }


                            } else {
                                manageSingleMarker(figure8);
                                manageSingleMarker(figure7);

                            }
                        } else {

                            // manageSingleMarker's own off check passes here, since those same
                            // three conditions were already false for this marker.
                            if (!isFirstStop)
                                manageSingleMarker(figure8);

                            if (!isSecondStop)
                                manageSingleMarker(figure7);
                        }


                    }




            } catch (Exception e) {
                // An exception, including an interrupt during a sleep, ends the whole pass, so
                // later groups get no writes.
                e.printStackTrace();
            }

        }
    });


    StopAnimation stopAnimation= new StopAnimation();
    PatternModel patternModel;
    Handler handler;

    /**
     * new Handler() binds to the calling thread's Looper, so this must be constructed on a thread
     * that has one; posted passes then run there one after another.
     */
    public SendBaseAnimation(){
        patternModel = new PatternModel();
        handler = new Handler();
    }


    /**
     * When the shared service is unset, it only logs and keeps the old markers. Otherwise a marker
     * with group markers is replaced by them and other entries are kept as they are, nulls
     * included: [A holding B and C, D] becomes [B, C, D].
     */
    public void setMarkers(List<WheelMarker> markers) {

        if (AppGlobal.mBluetoothLeService == null) {
            Log.e(TAG, "BluetoothLeService object is null");
            return;
        }


        synchronized (markers) {
            try {
                List<WheelMarker> listMarker = new ArrayList<>();
                for (WheelMarker marker : markers) {
                    if (marker != null && marker.getGroupMarkers().size() != 0) {
                        for (WheelMarker groupMarker : marker.getGroupMarkers()) {
                            listMarker.add(groupMarker);
                        }
                    } else {
                        listMarker.add(marker);
                    }
                }

                this.markers = new ArrayList<>(listMarker);
                if (thread.isAlive())
                    thread.interrupt();
                handler.post(thread);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setMarker(WheelMarker marker) {

        List<WheelMarker> markerList = new ArrayList<>(Arrays.asList((marker)));
        setMarkers(markerList);
    }

    /**
     * Only figure8's animation type and speed build the pattern and figure7 is not read; the
     * caller reaches this only when both markers match on those settings.
     */
    private void setForBoth(WheelMarker figure8, WheelMarker figure7, BluetoothGatt mBluetoothGatt) {
        try {

        String patternFileName = XKGUtil.getBasePatternName(figure8.getAnimationType());
        List<Short> signalBytes = patternModel.getBasePayload(patternFileName, figure8.getSpeed(), figure8);

        setAnimation((byte) 3, signalBytes, mBluetoothGatt);
        Thread.sleep(interval);
    } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Compares base brightness with the Mono sector count from XKGColors; every caller treats a
     * match like brightness 0.
     */
    public boolean isMonoAndNoBrightness(WheelMarker marker) {
        return marker.getWheelType() == XKGColors.WheelType.Mono && marker.getBaseColorBrightness() == XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono);
    }

    public boolean isMonoAndAnimationSolid(WheelMarker marker) {
        return marker.getWheelType() == XKGColors.WheelType.Mono && marker.getAnimationType() == ColorWheel.AnimationType.Solid;
    }

    /**
     * Stops the animation when the marker is off, otherwise writes its base pattern to its own
     * zone. A missing connection returns without a write or a sleep.
     */
    private void manageSingleMarker(WheelMarker marker) {
        try {
            if (marker.getBrightness() == 0 || isMonoAndNoBrightness(marker) || isMonoAndAnimationSolid(marker)) {
                stopAnimation.stopAnimation(marker);
                Thread.sleep(interval);
                return;
            }


            BluetoothGatt mBluetoothGatt = XKGUtil.getBluetoothGatt(marker.getDeviceAddress());
            if (mBluetoothGatt == null) {
                Log.e(TAG, "BluetoothGatt instance is null");
                return;
            }

        byte zone = (byte) marker.getZoneType();



        String patternFileName = XKGUtil.getBasePatternName(marker.getAnimationType());
        List<Short> signalBytes = patternModel.getBasePayload(patternFileName, marker.getSpeed(), marker);


            setAnimation(zone, signalBytes, mBluetoothGatt);
            Thread.sleep(interval);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setAnimation(byte zone, List<Short> payLoad, BluetoothGatt mBluetoothGatt) {
        AppGlobal.mBluetoothLeService.writeBaseAnimation(zone, payLoad, mBluetoothGatt);
    }

}
