package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.melmefen.snowglow.ble.BluetoothLeService;

public class MonoColorPayloadManager {

    BluetoothLeService mBluetoothLeService;


    public MonoColorPayloadManager(BluetoothLeService bluetoothLeService){
        this.mBluetoothLeService=bluetoothLeService;

    }


    //function to create payload send the payload to manager write char
    public  void manageColorPayload(int color, byte zone, BluetoothGatt mBluetoothGatt) {
        if (mBluetoothLeService == null) {
            Log.e(MonoColorPayloadManager.class.getSimpleName(), "BluetoothLeService object is null");
            return;
        }
        //intializing the payload array
        byte[] payLoad = new byte[6];//groups, signal, length, then the same value three times
        payLoad[0] = 0;//groups
        payLoad[1] = zone;//signal
        payLoad[2] = 4;//length of payload
        // Only the low 8 bits of the value fill all three channel bytes. 200 sends 0xC8 three
        // times, and 300 wraps to 0x2C.
        payLoad[3] = (byte) color;
        payLoad[4] = (byte) color;
        payLoad[5] = (byte) color;

        mBluetoothLeService.manageWriteChar("458A7133-0009-4E37-A4A4-5D8492586977", payLoad, mBluetoothGatt);//passing the payload to manage write char

    }
}
