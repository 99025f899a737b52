/*
 * Applies a loaded palette's markers to their devices one at a time. setMarkers first stops
 * running animations on the markers' devices, then after a 500 ms Handler delay setMarkersRunnable
 * flattens group markers into a queue in wheelMarkers and starts a Timer. Every 200 ms,
 * SetMarkerTimerTask takes the head of the queue, records it in animMarkers and writes its color
 * through SendColors. stopMarkerTimerTask hands animMarkers to SendBaseAnimation whenever it runs.
 * wheelMarkers is the lock shared by the Handler callback and the Timer thread.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.content.Context;
import android.os.Handler;

import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.tabs.Palette;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SetMarkersColorsAnimOnPaletteLoad {
    private final String TAG=SetMarkersColorsAnimOnPaletteLoad.class.getSimpleName();
    MainActivity mainActivity;

    SendColors sendColors;
    SendBaseAnimation sendBaseAnimationToMarkers;
    Palette palette;
   List<WheelMarker> wheelMarkers=new ArrayList<>();
    private Timer setMarkerTimer=null;
    private SetMarkerTimerTask setMarkerTimerTask = null;
    Handler handler;
    List<WheelMarker> tempMarkers=new ArrayList<>();

    public SetMarkersColorsAnimOnPaletteLoad(Palette palette) {
        this.palette=palette;
        mainActivity=((MainActivity) palette.getActivity());
        this.sendColors=new SendColors();
        this.sendBaseAnimationToMarkers=new SendBaseAnimation();
        handler=new Handler();
    }

    /**
     * The stop commands are posted to the Handler, so the 500 ms delay lets them go out before any
     * color writes begin.
     */
    public void setMarkers(List<WheelMarker> markers){
        StopAnimation stopAnimation=new StopAnimation();
        stopAnimation.stopAnimation(markers);


            // Copied so that later changes to the caller's list do not alter what the delayed
            // runnable reads.
            tempMarkers=new ArrayList<>(markers);
            synchronized (wheelMarkers) {
                animMarkers.clear();
            }
            handler.postDelayed(setMarkersRunnable, 500);


    }
    private Runnable setMarkersRunnable = new Runnable() {
        @Override
        public void run() {
            if(tempMarkers.size()==0)return;
            // The palette's animation type is taken from the last marker in the list.
            palette.setAnimationType(tempMarkers.get(tempMarkers.size()-1).getAnimationType());
            synchronized (wheelMarkers) {
                wheelMarkers.clear();

                // Each group marker is replaced by new WheelMarker instances of its members. The
                // queue is then consumed by removal and never touches the caller's markers.
                for (WheelMarker wheelMarker:tempMarkers
                ) {
                    if(wheelMarker.getGroupMarkers().size()>0){
                        for (WheelMarker w:wheelMarker.getGroupMarkers()
                        ) {
                            wheelMarkers.add(new WheelMarker(w));
                        }
                    }
                    else {
                        wheelMarkers.add(new WheelMarker(wheelMarker));
                    }
                }
                // Called while the lock is held, so the first timer run blocks until this runnable
                // leaves the synchronized block.
                startMarkerTimerTask();
            }

        }
    };
    List<WheelMarker> animMarkers=new ArrayList<>();

    /**
     * Clears animMarkers and cancels any earlier timer before scheduling with no delay and a 200
     * ms period. For example, five queued markers are sent at 0, 200, 400, 600 and 800 ms.
     */
    private void startMarkerTimerTask(){
        animMarkers.clear();
        stopMarkerTimerTask();
        setMarkerTimer = new Timer();
        setMarkerTimerTask = new SetMarkerTimerTask();
        setMarkerTimer.schedule(setMarkerTimerTask, 0, 200);
    }

    /**
     * Nulling setMarkerTimerTask makes the identity check in run() reject a run that was already
     * in progress.
     */
    private void stopMarkerTimerTask(){
        if (setMarkerTimer != null){
            setMarkerTimer.cancel();
            setMarkerTimer = null;
        }
        if (setMarkerTimerTask != null){
            setMarkerTimerTask.cancel();
            setMarkerTimerTask = null;
        }
        sendBaseAnimationToMarkers.setMarkers(animMarkers);
    }

    private class SetMarkerTimerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (wheelMarkers) {
            // A run belonging to a cancelled task leaves here without consuming the queue.
            if (setMarkerTimerTask != this) return;
            if(wheelMarkers.size()>0){
                WheelMarker wheelMarker=wheelMarkers.get(0);
                if(wheelMarker!=null){
                    WheelMarker m=new WheelMarker(wheelMarker);
                    animMarkers.add(new WheelMarker(m));
                    if(wheelMarkers.size()>0) {
                        // When the last marker is removed, stop runs and hands animMarkers to
                        // SendBaseAnimation before that marker's color is written below.
                        wheelMarkers.remove(0);
                        if (wheelMarkers.size() == 0) {
                            stopMarkerTimerTask();
                        }
                    }
                    else{
                        stopMarkerTimerTask();
                    }
                    if(m.getWheelType()== XKGColors.WheelType.Color){
                        // In Color mode, the marker's brightness is applied to its color before it
                        // is sent.
                        int color = XKGColors.getColorWithBrightness(m.getBrightness(), m.getColor());
                        sendColors.writeColors(color,m);

                    }
                    else if(m.getWheelType()== XKGColors.WheelType.Kelvin){
                        // In Kelvin mode, baseColorBrightness is used as the input to
                        // kelvinToUIColor.
                        int color = XKGColors.kelvinToUIColor(m.getBaseColorBrightness());
                        sendColors.writeColors(color,m);

                    }
                    else if(m.getWheelType()== XKGColors.WheelType.Mono){
                        // A Mono marker is still counted in animMarkers when the palette has no
                        // activity, but no color is written for it.
                        if(palette!=null && palette.getActivity()!=null) {
                            XKGColors.MonoWheelColor monoWheelColor = XKGColors.MonoWheelColor.White;

                            // The stored name must match a MonoWheelColor constant for valueOf; if
                            // nothing is stored, White is used.
                            String monoColor = palette.getActivity().getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE).getString("MonoLedColor", null);
                            if (monoColor == null) {
                                monoWheelColor = XKGColors.MonoWheelColor.White;
                            } else {
                                monoWheelColor = XKGColors.MonoWheelColor.valueOf(monoColor);
                            }

                            // sector 0 is full brightness, the last sector is off
int color=(int)((XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono)-m.getBaseColorBrightness())*255f/(float) XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono));
                            sendColors.writeColors(color,m);

                        }
                    }

                }
            }
            else{
                stopMarkerTimerTask();
            }
            }

        }
    }
}
