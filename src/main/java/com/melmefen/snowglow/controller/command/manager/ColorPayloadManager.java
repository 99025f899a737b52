package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.util.Log;

import com.melmefen.snowglow.ble.BluetoothLeService;

public class ColorPayloadManager {

    BluetoothLeService mBluetoothLeService;
    int color;
    byte zone;
    BluetoothGatt mBluetoothGatt;


    public ColorPayloadManager(BluetoothLeService bluetoothLeService) {
        this.mBluetoothLeService=bluetoothLeService;
    }

        //function to create payload send the payload to manager write char
    public void manageColorPayload(int color, byte zone, BluetoothGatt mBluetoothGatt) {
        if (mBluetoothLeService == null) {
            Log.e(ColorPayloadManager.class.getSimpleName(), "BluetoothLeService object is null");
            return;
        }
        //intializing the payload array
        byte[] payLoad = new byte[6];//groups, signal, length, Red, Green, Blue
        payLoad[0] = 0;//groups
        payLoad[1] = zone;//signal
        payLoad[2] = 4;//length of payload
        // Each channel is 0..255 and is cast to a byte with the same bits, so 0xFF8040 sends 0xFF,
        // 0x80 and 0x40.
        payLoad[3] = (byte) Color.red(color);
        payLoad[4] = (byte) Color.green(color);
        payLoad[5] = (byte) Color.blue(color);

        mBluetoothLeService.manageWriteChar("458A7133-0009-4E37-A4A4-5D8492586977", payLoad, mBluetoothGatt);//passing it to manger write char


    }
}
