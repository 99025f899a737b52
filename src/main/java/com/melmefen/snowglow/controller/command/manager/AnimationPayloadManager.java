package com.melmefen.snowglow.controller.command.manager;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.primitives.Bytes;
import com.melmefen.snowglow.ble.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splits the animation payload into chunks of at most 19 bytes, prefixes each chunk with a header byte
 * and sends the chunks one after another on a timer.
 * for eg if the animation payload is 53 bytes it gets break down into 19*2 +(15) i.e 2 chunks of 19 bytes and 1 chunk of 15 bytes
 */
public class AnimationPayloadManager {

    BluetoothLeService mBluetoothLeService;
    BluetoothGatt mBluetoothGatt;

    public AnimationPayloadManager(BluetoothLeService bluetoothLeService,BluetoothGatt bluetoothGatt){
        this.mBluetoothLeService=bluetoothLeService;
        this.mBluetoothGatt=bluetoothGatt;
        payLoadList=new ArrayList<byte[]>();
    }

    Timer animationTimer=null;
    AnimationTimerTask animationTimerTask=null;
    public List<byte[]> payLoadList = new ArrayList<>();//A list which stores all the packet to be sent




    /**
     * Appends the sound values to the caller's list itself, so that list grows even when the
     * method returns early below. Each short keeps only its low 8 bits.
     */
    public void managePayload(List<Byte> payLoad, List<Short> soundBytes){
        List<Byte> soundBytes_Byte = new ArrayList<>();
        for (int i = 0; i < soundBytes.size(); i++) {
            soundBytes_Byte.add((byte) (int) soundBytes.get(i));//converting the sound byte array to byte array
        }
        payLoad.addAll(soundBytes_Byte);//appending the sound bytes to the payload

        if (mBluetoothLeService == null) {//returning if the mBluetoothLeService object is null
            Log.e(AnimationPayloadManager.class.getSimpleName(), "BluetoothLeService object is null");
            return;
        }
        //breaking the global payload s.t each piece is only of 19 byte length
        List<List<Byte>> payloadList = Lists.partition(payLoad, 19);

        // This is the index of the last chunk, not the count: 53 bytes give 3 chunks, so the value
        // is 2. An empty payload gives -1 and builds no packets.
        int totalchunk=payloadList.size()-1;//extracting the value of total number of chunks
        // Replacing the list drops any packets still waiting from an earlier call.
        payLoadList=new ArrayList<byte[]>();
        int index =0;
        for (List<Byte> byteList: payloadList)
        {



            List<Byte> list=new ArrayList(byteList);//wrapping each global payload chunk into a list

            // The high nibble holds the last index and the low nibble holds this chunk's index, so
            // 3 chunks get headers 0x20, 0x21 and 0x22. Both values fit only up to 16 chunks,
            // which is 304 payload bytes.
            byte firstnibble=(byte)(totalchunk<<4);//filling the last chunk index into the high nibble
            byte val=(byte)(firstnibble|index);//filling the current loop index into the low nibble

            list.add(0,val);//adding  the byte value to the first index of payload array

            byte[] byteArray=new byte[list.size()];

            byteArray = Bytes.toArray(list);//converting the list byte array

            payLoadList.add(byteArray);//adding it to be sent list
            index++;
        }




        startAnimationTimer();//starting the timer to send it

    }



    //function to start the payload sender timer
    public void startAnimationTimer() {
        try {

            stopAnimationtimer();//cancelling any timer still sending an earlier payload
            animationTimer = new Timer();
            animationTimerTask=new AnimationTimerTask();
            // Starts with no delay, then sends one packet every 20 ms.
            animationTimer.schedule(animationTimerTask, 0, 20);
        } catch (Exception e) {
            e.printStackTrace();

            stopAnimationtimer();
        }
    }

    //stops the payload sender timer
    private void stopAnimationtimer() {
        try {
            if (animationTimer != null) {


                animationTimer.cancel();
                animationTimer = null;
                animationTimerTask.cancel();
                animationTimerTask=null;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private class AnimationTimerTask extends TimerTask
    {

        @Override
        public void run() {
            try{

                if(payLoadList.size()>0){
                    byte[] payload =payLoadList.get(0); //only first payload is taken and is removed immidiately
                    mBluetoothLeService.manageWriteChar("458A7133-0009-4E37-A4A4-5D8492586977",payload,mBluetoothGatt);//writing to the animation uuid
                    // The packet is removed only after the write returns. If the write throws, the
                    // packet stays queued and the timer stops.
                    payLoadList.remove(0);
                }else{
                    // With no chunks built, the first tick lands here and the timer ends at once.
                    stopAnimationtimer();//stopping itself once all the payload is deliverd
                }

            }catch (Exception e){
                e.printStackTrace();
                stopAnimationtimer();//if any exception stops there

            }

        }

    }
}
