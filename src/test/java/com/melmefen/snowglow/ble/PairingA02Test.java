package com.melmefen.snowglow.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.MelmeFenController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import device.controller.LightController;

/** A02: a queued controller is connected, read (name, zone names, settings, config) and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PairingA02Test {

    @Test
    public void readChainFillsAndSavesTheController() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LightController light = new LightController("00:11:22:33:44:55", LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        light.setName("Truck");
        light.setZoneNames("Front", "Rear");
        light.setSettings(new byte[]{1, 0, 0, 0, 0, 0, 0});

        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        service.onBind(new Intent(app, BluetoothLeService.class));
        assertTrue(service.initialize());
        AppGlobal.mBluetoothLeService = service;

        // As the pairing screen queues and follows the controller it connects.
        MelmeFenController controller = new MelmeFenController(light.getDevice(), "MelmeFenRGB-4455", "RGB", "", "", -45);
        controller.setConnectionStatus(MelmeFenController.ConnectionStatus.Connecting);
        AppGlobal.pairedControllerQueue.add(controller);
        final ManageServiceData manageServiceData = new ManageServiceData(app);
        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String address = intent.getStringExtra(BluetoothLeService.DEVICE_ADDRESS);
                if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(intent.getAction()))
                    manageServiceData.startCharRead(controller.getGatt());
                else
                    manageServiceData.manageData(address, intent);
            }
        }, filter);

        service.connect(light.getAddress());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Truck", controller.getControllerName());
        assertEquals("Front", controller.getZone1Name());
        assertEquals("Rear", controller.getZone2Name());
        assertTrue(controller.isBreakEnabled());
        assertEquals(2, controller.getTotalZone());
        assertEquals(LightController.FW_SMART_SENSOR, controller.getFirmwareRevision());
        assertEquals(MelmeFenController.ConnectionStatus.Ready, controller.getConnectionStatus());
        assertTrue(AppGlobal.melmefenControllers.contains(controller));
        assertTrue(AppGlobal.pairedControllerQueue.isEmpty());
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(app);
        assertTrue(db.isControllerConnectedBefore(light.getAddress()));
        assertEquals(2, db.getWheelMarkerByDeviceAddress(light.getAddress()).size());
        assertTrue(db.isSmartSensorPatternExistForDevice(light.getAddress(), 2));
        // the chain only reads
        assertTrue(light.getWrites().isEmpty());
    }
}
