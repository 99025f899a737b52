/*
 * Writes one or two smart-sensor animation patterns to a device over Bluetooth on a background
 * thread, then closes editDeviceInfo. setSmartSensorPattern stores the patterns and the gatt in
 * fields and starts SetSensorPattern, which chooses a save slot for each write. Slot 1 is for the
 * first pattern and slot 2 for the second. Slot 3 is used once, in place of both, when the two
 * patterns are sensor patterns that isEqual judges identical. setPattern turns a pattern into a
 * PatternModel payload and sends it through AppGlobal.mBluetoothLeService.
 */
package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.EditDeviceInfo;
import com.melmefen.snowglow.PatternModel;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//sets pattern according to smart sensor
public class SetSmartSensorPattern {
    private final String TAG=SetSmartSensorPattern.class.getSimpleName();
    List<WavePatternHolder> patterns;
    BluetoothGatt gatt;
    /**
     * Pause in milliseconds after each write, before the next command.
     */
    int interval=300;
    EditDeviceInfo editDeviceInfo;
    public SetSmartSensorPattern(EditDeviceInfo editDeviceInfo) {
        this.editDeviceInfo=editDeviceInfo;
    }
    public void setSmartSensorPattern(WavePatternHolder firstPattern, WavePatternHolder secondPattern, BluetoothGatt gatt){

        // firstPattern is required, because the thread reads it unconditionally. A null
        // secondPattern selects the single-pattern path.
        patterns =new ArrayList<>();
        patterns.add(firstPattern);
        if(secondPattern!=null) {
            patterns.add(secondPattern);
        }
        this.gatt=gatt;
        new SetSensorPattern().start();
    }

    /**
     * saveIndex is the slot chosen by the thread: 1, 2 or 3.
     */
    private void setPattern(WavePatternHolder pattern,byte saveIndex){
        List<Integer> colors=new ArrayList<>();
        for (PatternColorPalettes pp:pattern.getColorPalettes()
             ) {
            colors.add(pp.getColor());
        }

        // Palette colors are passed in palette order, along with the pattern's base name, speed
        // and brightness.
        List<Short> data= new PatternModel().getAnimationPayload(pattern.getBaseName(),pattern.getSpeed(),pattern.getBrightness(),colors);

       // The header starts with the save slot. The cast (byte)128 wraps to -128 in Java.
       ArrayList<Byte> markerData = new ArrayList<Byte>(Arrays.asList(saveIndex,(byte)6,(byte)128));

        AppGlobal.mBluetoothLeService.setRGBDefaultAnimation(markerData, data, gatt);
        Log.i(TAG, "Smart sensor pattern has been set");




    }

    private class SetSensorPattern extends Thread {

        @Override
        public void run() {
            super.run();
            if(patterns==null)return;
            try {

                    WavePatternHolder firstPattern=patterns.get(0);
                // With one pattern, it is written only if its smart sensor status is set, but the
                // dialog closes either way.
                if(patterns.size()==1){
                if (firstPattern.isSmartSensorStatus()) {
                    setPattern(firstPattern,(byte)1);
                    Thread.sleep(interval);
                }
                editDeviceInfo.close();
                return;
            }
                    WavePatternHolder secondPattern=patterns.get(1);

                    // Two identical sensor patterns are merged into a single write to slot 3, and
                    // the status flags are not consulted on this path.
                    if(firstPattern.isForSmartSensor() && secondPattern.isForSmartSensor()&& isEqual(firstPattern,secondPattern)){
                        setPattern(firstPattern,(byte)3);
                        Thread.sleep(interval);
                        editDeviceInfo.close();
                        return;
                    }
                    // Otherwise each pattern whose status is set gets its own slot, so zero, one
                    // or two writes can happen.
                    if(firstPattern.isSmartSensorStatus()) {
                        setPattern(firstPattern,(byte)1);
                        Thread.sleep(interval);
                    }
                   if(secondPattern.isSmartSensorStatus()) {
                       setPattern(secondPattern,(byte)2);
                       Thread.sleep(interval);
                   }

                editDeviceInfo.close();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Compares base name, brightness, speed and the ordered list of palette colors. For example,
     * palettes [red, blue] and [blue, red] are not equal.
     */
    public boolean isEqual(WavePatternHolder firstPattern,WavePatternHolder secondPattern){
        if(!firstPattern.getBaseName().equals(secondPattern.getBaseName())){
            return false;
        }
        if(firstPattern.getBrightness()!=secondPattern.getBrightness()){
            return false;
        }
        if(firstPattern.getSpeed()!=secondPattern.getSpeed()){
            return false;
        }
        List<Integer> firstPatternPalette=new ArrayList<>();
        List<Integer> secondPatternPalette=new ArrayList<>();
        for (PatternColorPalettes fp :firstPattern.getColorPalettes()
             ) {
            firstPatternPalette.add(fp.getColor());
        }
        for (PatternColorPalettes fp :secondPattern.getColorPalettes()
        ) {
            secondPatternPalette.add(fp.getColor());
        }
        if(!firstPatternPalette.equals(secondPatternPalette)){
            return false;
        }
        return true;
    }
}
