/*
 * Handles the results of characteristic reads from paired BLE controllers. Each controller's name,
 * zone names, setting bytes and config are read in a fixed chain, and every handled reply requests
 * the next read. When the config bytes arrive, the code creates wheel markers and, where needed,
 * smart sensor wave patterns in the database. It then marks the controller Ready, stores it and
 * notifies listeners by local broadcasts. Finally it drops that controller from
 * AppGlobal.pairedControllerQueue and starts connecting the next Offline one, so controllers are
 * set up one at a time.
 */
package com.melmefen.snowglow.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGPreference;

import java.util.ArrayList;
import java.util.List;

public class ManageServiceData {
    private final String TAG = ManageServiceData.class.getSimpleName();

    Context context;
    /**
     * Set by addDevice to a copy of the controller whose config was just handled, then removed
     * from the paired queue by removeFromPairedQueueAndConnectIfExist; List.remove matches by
     * equals, not by identity, so the copy can stand for the queued object.
     */
    MelmeFenController tempControllerToRemove = null;
    MelmeFenDBAdapter db;
    public ManageServiceData(Context context) {
        this.context = context;
        db = new MelmeFenDBAdapter(context);
    }

    /**
     * Starts the read chain by asking for the controller name; manageData issues each later read
     * as the previous reply arrives. Nothing happens if the BLE service is not set yet.
     */
    public void startCharRead(BluetoothGatt selectedBluetoothGatt) {
        if (AppGlobal.mBluetoothLeService != null)
            AppGlobal.mBluetoothLeService.manageReadChracteristic(MelmeFenGattAttributes.CONTROLLER_NAME, selectedBluetoothGatt);
    }
    /**
     * The intent carries raw bytes in BYTE_DATA, text in EXTRA_DATA and the characteristic id in
     * CHARACTERISTIC_UUID. Only queued controllers whose address matches are updated, and a null
     * address returns at once. Once a controller matches, the UUID must be non-null, since
     * switching on a null String throws NullPointerException.
     */
    public void manageData(String BluetoothDeviceAddress, Intent intent) {
        byte[] data = intent.getByteArrayExtra("BYTE_DATA");
        String bundleData = intent.getStringExtra("EXTRA_DATA");
        boolean controllerFound = false;
        String characteristicUUID = intent.getStringExtra("CHARACTERISTIC_UUID");
        if (bundleData != null)
            Log.i(TAG, bundleData == null ? "Empty" : "Extra data : " + bundleData);
        if (BluetoothDeviceAddress == null)
            return;

        // Characteristics are read one after another: name, zone 1, zone 2, setting, config
        for (final MelmeFenController melmeFenController : AppGlobal.pairedControllerQueue) {
            if (melmeFenController.getBluetoothDevice().getAddress().equals(BluetoothDeviceAddress)) {
                // Each case stores its value and then requests the next characteristic, so the
                // chain advances only when a reply arrives; if a read never completes, that
                // controller stops at that step.
                switch (characteristicUUID) {
                    case MelmeFenGattAttributes.CONTROLLER_NAME:
                        melmeFenController.setControllerName(bundleData);
                        Log.i(TAG, "Controller name added : " + bundleData);
                        AppGlobal.mBluetoothLeService.manageReadChracteristic(MelmeFenGattAttributes.ZONE_1_NAME, melmeFenController.getGatt());
                        break;
                    case MelmeFenGattAttributes.ZONE_1_NAME:
                        melmeFenController.setZone1Name(bundleData);
                        Log.i(TAG, "Zone1Name added : " + bundleData);
                        AppGlobal.mBluetoothLeService.manageReadChracteristic(MelmeFenGattAttributes.ZONE_2_NAME, melmeFenController.getGatt());
                        break;
                    case MelmeFenGattAttributes.ZONE_2_NAME:
                        melmeFenController.setZone2Name(bundleData);
                        Log.i(TAG, "Zone2Name added : " + bundleData);
                        AppGlobal.mBluetoothLeService.manageReadChracteristic(MelmeFenGattAttributes.SETTING, melmeFenController.getGatt());
                        break;
                    case MelmeFenGattAttributes.SETTING:
                        // Byte 0 sets break enabled and byte 1 sets auto off, and any nonzero byte
                        // counts as true. The array must hold at least two bytes.
                        byte[] byteData = intent.getByteArrayExtra("BYTE_DATA");
                        if (byteData != null) {
                            melmeFenController.setBreakEnabled(byteData[0] != 0);
                            melmeFenController.setAutoOff(byteData[1] != 0);
                        }
                        Log.i(TAG + " Setting", bundleData == null ? "Empty" : bundleData);
                        AppGlobal.mBluetoothLeService.manageReadChracteristic(MelmeFenGattAttributes.CONTROLLER_CONFIG, melmeFenController.getGatt());
                        break;

                    // This is the last link, so no further read is requested. Byte 0 is the type
                    // code, byte 1 is the zone count and byte 2 becomes the firmware revision.
                    // addMarkers runs before addDevice so that the zone markers are in the
                    // database when addDevice reads their brightness.
                    case MelmeFenGattAttributes.CONTROLLER_CONFIG:
                        Log.i(TAG, "Controller configuration : " + (data == null ? "Empty" : data.toString()));
                        if (data != null) {
                            controllerFound = true;
                            addMarkers(BluetoothDeviceAddress, data);
                            addDevice(BluetoothDeviceAddress, data);
                            melmeFenController.setFirmwareRevision(data[2]);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NotifyAdapterMarkers"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PatternMarkersUpdate"));
                            Log.i(TAG, "Adapter and markers notified");
                        }
                        break;
                }
            }
        }

        // The queue is changed only after the loop ends, so the list is not modified while it is
        // being iterated.
        if (controllerFound)
            removeFromPairedQueueAndConnectIfExist();
    }

    /**
     * When the queue is empty, this clears BleActivity.isLoading. Otherwise it connects only the
     * first Offline controller and marks it Connecting, so each finished controller starts at most
     * one new connection; if none is Offline, nothing starts.
     */
    private void removeFromPairedQueueAndConnectIfExist() {
        if (tempControllerToRemove != null)
            Log.i(TAG, "Remove from paired controller queue : " + (AppGlobal.pairedControllerQueue.remove(tempControllerToRemove) == true ? "Success" : "Failed"));
        if (AppGlobal.pairedControllerQueue.size() == 0) {
            BleActivity.isLoading = false;
        } else {
            for (MelmeFenController melmeFenController : AppGlobal.pairedControllerQueue) {
                if (melmeFenController.getConnectionStatus() == MelmeFenController.ConnectionStatus.Offline) {
                    if (AppGlobal.mBluetoothLeService != null)
                        AppGlobal.mBluetoothLeService.connect(melmeFenController.getBluetoothDevice().getAddress());
                    melmeFenController.setConnectionStatus(MelmeFenController.ConnectionStatus.Connecting);
                    Log.i(TAG, "Next connection attempt");
                    break;
                }
            }
        }
    }

    /**
     * A controller with no stored settings defaults to find-my-vehicle on; otherwise the stored
     * value is kept, and the result is written back either way. A zone is enabled only if its
     * stored marker exists and has nonzero brightness.
     */
    private void addDevice(String BluetoothDeviceAddress, byte[] data) {
        byte controllerType = data[0];
        tempControllerToRemove = null;
        for (MelmeFenController melmeFenController : AppGlobal.pairedControllerQueue) {
            if (melmeFenController.getBluetoothDevice().getAddress().equals(BluetoothDeviceAddress)) {
                melmeFenController.setControllerTypeCode(controllerType);
                melmeFenController.setTotalZone(data[1]);
                // The copy is taken before the status becomes Ready, so it holds the earlier
                // status.
                tempControllerToRemove = new MelmeFenController(melmeFenController);

                melmeFenController.setConnectionStatus(MelmeFenController.ConnectionStatus.Ready);
                boolean findmyvehicle = true;
                if (db.isDeviceSettingExist(BluetoothDeviceAddress)) {
                    findmyvehicle = db.enableFindMyVehicle(BluetoothDeviceAddress);
                }
                db.manageFindMyVehicleSetting(BluetoothDeviceAddress, findmyvehicle);

                melmeFenController.setFindMyVehicle(findmyvehicle);
                WheelMarker zone1Marker = db.getWheelMarkerByDeviceAddressAndZoneType(melmeFenController.getBluetoothDevice().getAddress(), 1);
                melmeFenController.setEnableZone1(zone1Marker == null || zone1Marker.getBrightness() == 0 ? false : true);
                // With a zone count of 1, zone 2 is forced off without a database lookup.
                if (melmeFenController.getTotalZone() == 1) {
                    melmeFenController.setEnableZone2(false);
                } else {
                    WheelMarker zon2 = db.getWheelMarkerByDeviceAddressAndZoneType(melmeFenController.getBluetoothDevice().getAddress(), 2);
                    melmeFenController.setEnableZone2(zon2 == null || zon2.getBrightness() == 0 ? false : true);
                }

                db.addController(melmeFenController);

                // The controller is added to the ready list only once, and it is removed from the
                // unpaired list only on that first add.
                if (!AppGlobal.melmefenControllers.contains(melmeFenController)) {
                    AppGlobal.melmefenControllers.add(melmeFenController);
                    AppGlobal.unpairedControllers.remove(melmeFenController);
                }
                Log.i(TAG, "Controller ready");
                break;
            }
        }
    }

    /**
     * Builds one marker per zone reported in data[1], giving each a zone id not already stored,
     * and then broadcasts marker updates.
     */
    private void addMarkers(String address, byte[] data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE);
        int index = 1;
        List<Integer> zones = db.getZoneNums();
        // Find the first zone id not used yet
        int i = 1;
        // Stops at the lowest id from 1 upward that is not taken, at most size + 1. For ids [1, 2,
        // 4], size is 3, so 1 and 2 are skipped and index ends at 3. New markers then use
        // the next free ids from there, skipping ids already taken.
        while (i <= zones.size()) {
            if (!zones.contains(index))
                break;
            index++;
            i++;
        }
        // Zone types run from 1 to data[1]; a count of zero or less adds no markers, but the
        // broadcasts are still sent. Example: with ids [1, 2, 4], zone 1 gets id 3 and zone 2 gets
        // id 5.
        for (i = 1; i <= data[1]; i++) {
            int currentId = index, currentZonenum = i;
            float textSize = context.getResources().getDimension(R.dimen.marker_text_size);
            WheelMarker wheelMarker = new WheelMarker();
            wheelMarker.setZoneId(currentId);
            wheelMarker.setZoneType(currentZonenum);
            wheelMarker.setDeviceAddress(address);
            wheelMarker.setTextSize(textSize);
            wheelMarker.setCenter(null);
            wheelMarker.setRadius(context.getResources().getDimension(R.dimen.marker_radius));
            wheelMarker.setGroupMarkers(new ArrayList<>());
            wheelMarker.setAnimationType(ColorWheel.AnimationType.Solid);

            // A type byte of 1 gives a color wheel. Any other type gets a mono wheel whose base
            // color comes from the stored MonoLedColor name, or White when none is stored; valueOf
            // throws IllegalArgumentException for an unknown name.
            if (data[0] == 1)
                wheelMarker.setWheelType(XKGColors.WheelType.Color);
            else {
                String monoWheelColor = sharedPreferences.getString("MonoLedColor", null);
                XKGColors.MonoWheelColor controllerMonoWheelColor = monoWheelColor == null ? XKGColors.MonoWheelColor.White : XKGColors.MonoWheelColor.valueOf(monoWheelColor);
                wheelMarker.setMarkerBaseColor(controllerMonoWheelColor);
                wheelMarker.setWheelType(XKGColors.WheelType.Mono);
            }

            // A smart sensor pattern is added for zone 1 of a one-zone controller when byte 2 is
            // 17. It is added for every zone when byte 2 is at least 0x10 and not 0x18. Bytes are
            // signed, so values from 0x80 upward compare as negative and fail the second test.
            if ((data[2]==17) && currentZonenum==1 && data[1]==1){
                addSmartSensorPatternIfNotExist(address,currentZonenum);}
            else if ((data[2] >= 0x10) && data[2] != (byte) 0x18 && data[2] != (byte) 0x18) {
                addSmartSensorPatternIfNotExist(address, currentZonenum);
            }

            db.addMarkerIfNotExist(wheelMarker);
            // The do-while steps the index at least once and then skips ids found at the start, so
            // each new marker gets a distinct free id.
            do {
                index++;
            } while (zones.contains(index));
        }

        // These broadcasts tell the marker, motion and music screens to reload their markers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UpdateMarkers"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UpdateMarkersMotion"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MusicBroadcast").putExtra("BroadcastAction", "UpdateMarkersMusic"));
    }

    /**
     * Adds a default wave pattern only when none exists for this address and zone number. The
     * pattern is titled "Zone N", has speed 0.5 and full brightness, and holds one opaque red
     * palette entry at location (999, 999).
     */
    private void addSmartSensorPatternIfNotExist(String address,int zoneno) {
        boolean isExist=db.isSmartSensorPatternExistForDevice(address,zoneno);
        if (isExist==false) {
            WavePatternHolder waveHolder = new WavePatternHolder();
            waveHolder.setTitle("Zone " + zoneno);
            waveHolder.setBaseName("line1");
            waveHolder.setSpeed(0.5f);
            waveHolder.setBrightness(1f);
            waveHolder.setDeviceAddress(address);
            waveHolder.setZoneName("Zone " + zoneno);
            waveHolder.setZoneNo(zoneno);
            List<PatternColorPalettes> colorPalettes = new ArrayList<>();
            PatternColorPalettes colorPattern = new PatternColorPalettes();
            colorPattern.setColor(Color.argb(0xFF,0xFF,0x00,0x00));
            colorPattern.setLocation(new PointF(999, 999));
            colorPattern.setPaletteType("Wave");
            colorPalettes.add(colorPattern);
            waveHolder.setColorPalettes(colorPalettes);
            db.addSmartSensorWavePattern(waveHolder);
        }
    }
}
