package com.melmefen.snowglow.controller.command.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.ble.BluetoothLeService;
import com.melmefen.snowglow.ble.MelmeFenGattAttributes;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import device.controller.LightController;

/** A03: a zone switched on in the drawer gets its colour, switched off its animation stops, as bytes on 0009. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightCommandA03Test {

    @Test
    public void colourAndStopReachTheController() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LightController light = new LightController("00:11:22:33:44:66", LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        service.onBind(new Intent(app, BluetoothLeService.class));
        service.initialize();
        AppGlobal.mBluetoothLeService = service;

        // A connected controller with zone 1 on, as pairing leaves it.
        MelmeFenController controller = new MelmeFenController(light.getDevice(), "MelmeFenRGB-4466", "RGB", "", "", -45);
        AppGlobal.pairedControllerQueue.add(controller);
        service.connect(light.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        AppGlobal.pairedControllerQueue.remove(controller);
        controller.setEnableZone1(true);
        AppGlobal.melmefenControllers.add(controller);
        WheelMarker zone1 = new WheelMarker();
        zone1.setDeviceAddress(light.getAddress());
        zone1.setZoneType(1);
        zone1.setWheelType(XKGColors.WheelType.Color);
        zone1.setGroupMarkers(new ArrayList<>());

        new SendColors().writeColors(0xFF102030, zone1);
        shadowOf(Looper.getMainLooper()).idle();
        new StopAnimation().stopAnimation(zone1);
        shadowOf(Looper.getMainLooper()).idle();

        List<byte[]> writes = light.getWrites(MelmeFenGattAttributes.ZONE_COMMAND);
        assertEquals(2, writes.size());
        assertArrayEquals(new byte[]{0, 1, 4, 0x10, 0x20, 0x30}, writes.get(0));
        assertArrayEquals(new byte[]{0, 1, 5, 0}, writes.get(1));
        assertEquals(Integer.valueOf(0xFF102030), light.getZoneColor(1));
        assertNull(light.getZoneColor(2));
    }
}
