/*
 * Robolectric tests that drive the controller edit screen against a simulated LightController.
 * Each test pairs the light with mainWithPairedController and opens EditDeviceInfo, either from
 * the drawer row or with an explicit address extra. It then taps save and lets the looper run
 * until the screen finishes. The first test checks that the new names and flags reached the light,
 * the in-memory controller and the database, then unpairs through the row's long-press menu. The
 * other two cover ramp mode and a one-zone controller whose save must still close the screen.
 */
package com.melmefen.snowglow;

import static com.melmefen.snowglow.ble.ControllerTestHost.drawerList;
import static com.melmefen.snowglow.ble.ControllerTestHost.find;
import static com.melmefen.snowglow.ble.ControllerTestHost.mainWithPairedController;
import static com.melmefen.snowglow.ble.ControllerTestHost.phoneWithBluetooth;
import static com.melmefen.snowglow.ble.ControllerTestHost.receivedFrame;
import static com.melmefen.snowglow.ble.ControllerTestHost.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melmefen.snowglow.ble.ControllerTestHost.leave;
import static com.melmefen.snowglow.ble.ControllerTestHost.light;
import static com.melmefen.snowglow.ble.ControllerTestHost.open;


import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.service.RampModeService;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;


import device.controller.LightController;

/** A04: a controller's names and settings are edited, written and read back; then it is unpaired. */
@RunWith(RobolectricTestRunner.class)
public class EditControllerA04Test {

    /**
     * JUnit runs this after every test, including one that failed, so leave is called each time.
     */
    @After
    public void tearDown() {
        leave();
    }

    @Test
    public void editThenUnpair() {
        Application app = phoneWithBluetooth();
        LightController light = light("00:11:22:33:44:88", 2);
        light.setName("Truck");
        MainActivity main = mainWithPairedController(light).get();
        // Index 0 assumes the light just paired is the only entry; this same object is checked
        // again after the save.
        MelmeFenController controller = AppGlobal.melmefenControllers.get(0);

        Finger.tap(find(drawerList(main), R.id.title).get(0));
        // Started intents are queued in order; the loop skips those with no component until it
        // reaches the explicit one the row tap produced.
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        while (editIntent.getComponent() == null)
            editIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditDeviceInfo.class.getName(), editIntent.getComponent().getClassName());

        // setup runs create, start and resume, so the fields are filled from the intent before the
        // name is read below.
        EditDeviceInfo edit = open(Robolectric.buildActivity(EditDeviceInfo.class, editIntent).setup()).get();
        assertEquals("Truck", ((EditText) edit.findViewById(R.id.controllerName)).getText().toString());
        ((EditText) edit.findViewById(R.id.controllerName)).setText("Jeep");
        ((EditText) edit.findViewById(R.id.zone1Name)).setText("Bumper");
        ((EditText) edit.findViewById(R.id.zone2Name)).setText("Roof");
        Finger.tap(edit.findViewById(R.id.toggleAutoShutDown));
        Finger.tap(edit.findViewById(R.id.toggleFindMyVehicle));
        // both zones' smart sensors start on: zone 1's goes off
        Finger.tap(edit.findViewById(R.id.toggleZone1Sensor));
        // The starting value is not fixed by this test, so it is read first; the checks after the
        // save expect the opposite, whichever it was.
        boolean findMyVehicle = controller.isFindMyVehicle();
        // Empties the light's record of writes, so what is checked afterwards comes from the save
        // tap.
        light.clearWrites();
        Finger.tap(edit.findViewById(R.id.save));
        // The save is not finished when the tap returns; the looper runs until the screen calls
        // finish.
        runUntil(edit::isFinishing);

        // Written to the controller, read back into the app.
        assertEquals("Jeep", light.getName());
        assertEquals("Bumper", light.getZone1Name());
        assertEquals("Roof", light.getZone2Name());
        // Compares the whole settings block byte for byte, so a change to any other setting on
        // this screen also fails here.
        assertArrayEquals(new byte[]{2, 44, 1, 0, 0, 0, 0}, light.getSettings());
        assertEquals("Jeep", controller.getControllerName());
        assertEquals("Roof", controller.getZone2Name());
        // Auto shut-down was tapped once and is expected on, so it must start off.
        assertTrue(controller.isAutoOff());
        assertEquals(!findMyVehicle, controller.isFindMyVehicle());
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(app);
        // The flag is also stored per address in the database, so it survives outside the
        // in-memory controller.
        assertEquals(!findMyVehicle, db.enableFindMyVehicle(light.getAddress()));
        // the two zones' smart-sensor patterns are alike: stored once for both (the settings tell which zone uses it)
        runUntil(() -> receivedFrame(light, (byte) 3, (byte) 6, (byte) 0x80));

        // Unpair from the row's menu, opened by a long press on the row.
        View list = drawerList(main);
        // find returns the title view; the loop climbs to the list's direct child, because the
        // long press is handled on the row.
        View row = find(list, R.id.title).get(0);
        while (row.getParent() != list)
            row = (View) row.getParent();
        Finger.longPress(row);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Taps the menu's second entry.
        Finger.tap(menu.getMenuListView().getChildAt(1));
        // a list clicks its item once the pressed state has shown
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Here the negative button goes ahead with the unpair, as the disconnect awaited next
        // shows.
        Finger.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        runUntil(() -> !light.isConnected());
        // The unpair must clear the paired-before flag, the address's wheel markers and the global
        // list.
        assertFalse(db.isControllerConnectedBefore(light.getAddress()));
        assertTrue(db.getWheelMarkerByDeviceAddress(light.getAddress()).isEmpty());
        assertTrue(AppGlobal.melmefenControllers.isEmpty());
    }

    @Test
    public void rampModeOnReachesTheController() {
        Application app = phoneWithBluetooth();
        // This firmware flag is what makes the ramp mode section visible, as checked a few lines
        // below.
        LightController light = light("00:11:22:33:44:89", 1, LightController.FW_RAMP_MODE);
        mainWithPairedController(light);
        MelmeFenController controller = AppGlobal.melmefenControllers.get(0);
        // Opens the edit screen by address directly, skipping the drawer.
        Intent intent = new Intent(app, EditDeviceInfo.class).putExtra(EditDeviceInfo.DEVICE_ADDRESS, light.getAddress());
        EditDeviceInfo edit = open(Robolectric.buildActivity(EditDeviceInfo.class, intent).setup()).get();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rampModeLayout).getVisibility());

        Finger.tap(edit.findViewById(R.id.toggleRampMode));
        // Turning ramp mode on raises a dialog; its positive button accepts.
        Finger.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Finger.tap(edit.findViewById(R.id.save));
        runUntil(edit::isFinishing);

        assertArrayEquals(new byte[]{'T', 3, 0, 0}, light.getTime());
        assertTrue(controller.isRampModeOn());
        // Services are queued in start order; others are skipped until RampModeService. If the
        // queue runs out, started is null and the assert fails.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !RampModeService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(app).getNextStartedService();
        assertTrue(started != null);
    }

    @Test
    public void savingAOneZoneSmartSensorControllerCloses() {
        Application app = phoneWithBluetooth();
        // The 1 matches the one-zone controller the test name describes.
        LightController light = light("00:11:22:33:44:8A", 1, 0x10);
        mainWithPairedController(light);
        Intent intent = new Intent(app, EditDeviceInfo.class).putExtra(EditDeviceInfo.DEVICE_ADDRESS, light.getAddress());
        EditDeviceInfo edit = open(Robolectric.buildActivity(EditDeviceInfo.class, intent).setup()).get();
        // This test has no assertions of its own; it only needs runUntil to see the screen finish.
        Finger.tap(edit.findViewById(R.id.save));
        runUntil(edit::isFinishing);
    }
}
