/*
 * Sends a separate animation for each marker in a PatternZoneMap. setAnimation stores the map and
 * posts sendAnimationRunnable to a Handler, which runs it on the looper of the thread that built
 * this object. The runnable gives each entry a fresh SendRgbAnimation, so each marker's animation
 * runs on its own thread with its own fields.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.os.Handler;
import android.util.Log;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.PatternModel;
import com.melmefen.snowglow.ble.BluetoothLeService;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.map.PatternZoneMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class SendRgbAnimationByMap
{
    SendRgbAnimation sendRgbAnimation;
    PatternModel model;
    Handler handler;
    PatternZoneMap map;

    public SendRgbAnimationByMap(BluetoothLeService bluetoothService)
    {
        sendRgbAnimation = new SendRgbAnimation();
        model = new PatternModel();
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one.
        handler = new Handler();
    }

    private Runnable sendAnimationRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Set groupMap = map.entrySet();
            if(groupMap == null) return;
            for(PatternZoneMap.MyMapEntry m: (Set<PatternZoneMap.MyMapEntry>) groupMap)
            {
                new SendRgbAnimation().setRgbAnimation(new ArrayList<>(Arrays.asList(new WheelMarker[]{m.getKey()})),m.getValue());


            }
        }
    };


    public void setAnimation(PatternZoneMap map)
    {
        if(AppGlobal.mBluetoothLeService == null)
        {
            Log.e(SendRgbAnimationByMap.class.getSimpleName(),"BluetoothLeService object is null");
            return;
        }
        this.map = map;
        handler.post(sendAnimationRunnable);

    }





}
