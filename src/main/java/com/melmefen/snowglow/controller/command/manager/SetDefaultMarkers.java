/*
 * Sends a default animation to each zone on the palette's wheel, one zone per 300 ms tick.
 * setDefaultMarkers cancels any run in progress, copies the wheel's markers into a queue with
 * group markers flattened, and starts a Timer. Each tick of SetDefaultTimerTask takes the head of
 * the queue, builds a single-color animation payload for it, picks a default ID from the
 * controller's firmware revision and defaultType, sends both, and drops that marker. The setter
 * and the tick both hold the instance lock, and the timer stops itself once the queue is empty.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.widget.Toast;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.PatternModel;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.tabs.Palette;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SetDefaultMarkers
{
    Palette palette;

    List<WheelMarker> defaultMarkers = new ArrayList<WheelMarker>();
    private Timer setDefaultTimer = null;
    private SetDefaultTimerTask setDefaultTimerTask = null;
    /**
     * On firmware revision 16 and up, 1 and 2 give those IDs, and 0 or any other value gives ID 0.
     */
    private  int defaultType = 0;


    public SetDefaultMarkers(Palette colorPalette)
    {
        this.palette = colorPalette;
    }

    public synchronized void setDefaultMarkers(int defaultType)
    {
        this.defaultType = defaultType;

        if(setDefaultTimer != null) stopDefaultTimerTask();
        // The old queue is cleared before the empty check, so a call with no markers also ends any
        // run in progress.
        defaultMarkers.clear();

        List<WheelMarker> markers = new ArrayList<WheelMarker>();
        markers.addAll(palette.colorWheelViewGroup.getWheelMarkers());

        if(markers.size() == 0) return;


        for(WheelMarker m: markers)
        {
            if(m.getGroupMarkers().size() > 0)
            {
                for(WheelMarker m2: m.getGroupMarkers()) defaultMarkers.add(new WheelMarker(m2));
            }
            else
            {
                defaultMarkers.add(new WheelMarker(m));
            }
        }

        // Toast.makeText needs a Looper on the calling thread, so this method is meant for the
        // main thread.
        Toast.makeText(palette.getActivity(), palette.getResources().getString(R.string.palette_default_msg), Toast.LENGTH_LONG).show();


        startDefaultTimerTask();
    }

    private void startDefaultTimerTask()
    {
        setDefaultTimer = new Timer();
        setDefaultTimerTask = new SetDefaultTimerTask();
        // First tick runs at once, then every 300 ms. Five markers are sent at 0, 300, 600, 900
        // and 1200 ms, and the tick at 1500 ms finds the queue empty and stops the timer.
        setDefaultTimer.schedule(setDefaultTimerTask, 0, 300);
    }

    private void stopDefaultTimerTask()
    {
        if (setDefaultTimer != null) {
            setDefaultTimer.cancel();
            setDefaultTimer = null;
            setDefaultTimerTask.cancel();
            setDefaultTimerTask = null;
        }
    }


    private class SetDefaultTimerTask extends TimerTask
    {

        public SetDefaultTimerTask()
        {}

        @Override
        public void run()
        {
            synchronized (SetDefaultMarkers.this) {
            // A tick that was waiting for the lock when its timer was replaced or cancelled finds
            // another or no current task and does nothing.
            if(this != setDefaultTimerTask) return;


              if(defaultMarkers.size() == 0)
              {
                  defaultMarkers.clear();
                  stopDefaultTimerTask();
                  return;
              }

              List<Short> animPayload;
              WheelMarker m = defaultMarkers.get(0);
              int color = palette.getColor(m);
              PatternModel model = new PatternModel();
              ArrayList<Integer> c = new ArrayList<Integer>(Arrays.asList(color));
              animPayload = model.getAnimationPayload(XKGUtil.getBasePatternName(m.getAnimationType()),m.getSpeed(),m.getBrightness(),c);

            BluetoothGatt gatt = XKGUtil.getBluetoothGatt(defaultMarkers.get(0).getDeviceAddress());
            MelmeFenController controller = XKGUtil.getController(defaultMarkers.get(0).getDeviceAddress());

            // A marker whose payload, controller or connection is missing is dropped without a
            // write, and the next tick moves on.
            if(animPayload == null || controller == null || controller.getGatt() == null)
            {
                defaultMarkers.remove(0);
                return;
            }

            byte defaultID = 0;

            if(controller.getFirmwareRevision() < 16 )
            {
                // Older firmware gets the payload length as its ID; for example, 12 shorts give
                // 12, while a length over 127 wraps when cast to byte, so 200 gives -56.
                defaultID = (byte)animPayload.size();
            }
            else
            {
                switch(defaultType)
                {
                    case 1:
                        defaultID = 1;
                        break;
                    case 2:
                        defaultID = 2;
                        break;
                    case 0:
                        // firmware whose low nibble is 9 is skipped
                        if(((byte)controller.getFirmwareRevision() & 0x0F) == 0x09)
                        {
                            defaultMarkers.remove(0);
                            return;
                        }
                        else
                        {
                            defaultID = 0;
                        }

                        break;
                }
            }

            // The header is the zone type, the fixed byte 6, then the default ID.
            List<Byte> defaultPayload = new ArrayList<>(Arrays.asList((byte)defaultMarkers.get(0).getZoneType(),(byte)6,defaultID));

            AppGlobal.mBluetoothLeService.setRGBDefaultAnimation(defaultPayload,animPayload,gatt);

            // Removing the head here lets the next tick reach the next zone.
            defaultMarkers.remove(0);
            }


        }

    }



}
