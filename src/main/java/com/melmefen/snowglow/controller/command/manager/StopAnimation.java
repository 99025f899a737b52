/*
 * Sends stop-animation commands for a set of markers, one command per group. stopAnimation
 * flattens group markers and posts a Runnable to a Handler. That Runnable stores the list in the
 * markers field and calls stopAnimThread.run() directly, so the body runs on the Handler's looper
 * thread rather than on a new thread.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StopAnimation {
    private final String TAG=StopAnimation.class.getSimpleName();
    List<WheelMarker> markers;
    /**
     * Groups come from XKGUtil.getGroupedMarkers, and each group's gatt is looked up from its
     * first marker's device address.
     */
    private Thread stopAnimThread =new Thread(new Runnable() {
        public void run() {
            try{
                // An empty list sends nothing.
                if(markers.size()==0)return;
                for (
                        Map.Entry<String,List<WheelMarker>> wheelMarkers : XKGUtil.getGroupedMarkers(markers).entrySet()) {
                    BluetoothGatt gatt=XKGUtil.getBluetoothGatt(wheelMarkers.getValue().get(0).getDeviceAddress());
                    // A group whose device has no gatt is logged and skipped, and the remaining
                    // groups still run.
                    if(gatt==null){
                        Log.e(TAG,"BluetoothGatt instance is null");
                        continue;

                    }
                    // A single marker stops with its own zone type, while a group of several uses
                    // zone value 3.
                    if(wheelMarkers.getValue().size()==1) {
                        AppGlobal.mBluetoothLeService.stopAnimation((byte) wheelMarkers.getValue().get(0).getZoneType(), gatt);
                    }
                    else{
                        AppGlobal.mBluetoothLeService.stopAnimation((byte) 3, gatt);
                    }
                    // A 15 ms gap between commands; because run() is called directly, it blocks
                    // the Handler's thread.
                    Thread.sleep(15);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    });
    Handler handler;
    /**
     * new Handler() binds to the constructing thread's Looper, so construction must happen on a
     * thread that has one.
     */
    public StopAnimation() {

        handler=new Handler();
    }
    public void stopAnimation(List<WheelMarker> markers){
        List<WheelMarker>tempMarkers=new ArrayList<>();
        for (WheelMarker wheelMarker : markers
             ) {
            if(wheelMarker.getGroupMarkers().size()==0){
                tempMarkers.add(wheelMarker);
            }
            else {
                for (WheelMarker groupMarker:wheelMarker.getGroupMarkers()
                     ) {
                    tempMarkers.add(groupMarker);
                }
            }

        }
        // Captured by the posted Runnable, so each post carries its own list.
        final List<WheelMarker> stopMarkers=new ArrayList<>(tempMarkers);
        if(stopAnimThread.isAlive())stopAnimThread.interrupt();
        // Each post runs the thread's body on the handler's thread with its own marker list.
        handler.post(new Runnable() {
            public void run() {
                StopAnimation.this.markers=stopMarkers;
                stopAnimThread.run();
            }
        });
    }
    /**
     * Wraps a single marker so it takes the same flattening and posting path.
     */
    public void stopAnimation(WheelMarker wheelMarker){
        List<WheelMarker> list=new ArrayList<>(Arrays.asList(wheelMarker));
        stopAnimation(list);
    }
}
