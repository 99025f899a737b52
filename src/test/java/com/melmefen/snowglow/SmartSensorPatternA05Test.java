/*
 * Opens the device editor for a paired two-zone controller, edits zone 1's smart-sensor pattern in
 * SmartSensorPattern, and saves both screens. The test then waits for the frames that the save
 * writes to the controller. It also reads the stored pattern back from the database for this
 * controller's address.
 */
package com.melmefen.snowglow;

import static com.melmefen.snowglow.ble.ControllerTestHost.mainWithPairedController;
import static com.melmefen.snowglow.ble.ControllerTestHost.phoneWithBluetooth;
import static com.melmefen.snowglow.ble.ControllerTestHost.receivedFrame;
import static com.melmefen.snowglow.ble.ControllerTestHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.melmefen.snowglow.ble.ControllerTestHost.leave;
import static com.melmefen.snowglow.ble.ControllerTestHost.light;
import static com.melmefen.snowglow.ble.ControllerTestHost.open;


import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;

import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import device.controller.LightController;

/** A05: zone 1's smart-sensor pattern is edited in SmartSensorPattern and stored on the controller on save. */
@RunWith(RobolectricTestRunner.class)
public class SmartSensorPatternA05Test {

    @After
    public void tearDown() {
        // Closes the opened screens and switches off this test's controllers, so none of their
        // frames or callbacks reach the next test.
        leave();
    }

    @Test
    public void editedPatternIsStoredOnTheController() {
        Application app = phoneWithBluetooth();
        // The two-argument light() uses smart-sensor firmware and registers the controller, so
        // leave() can stop it.
        LightController light = light("00:11:22:33:44:99", 2);
        mainWithPairedController(light);
        // Registered with open, so leave() pauses, stops and destroys it after the test.
        EditDeviceInfo edit = open(Robolectric.buildActivity(EditDeviceInfo.class,
                new Intent(app, EditDeviceInfo.class).putExtra(EditDeviceInfo.DEVICE_ADDRESS, light.getAddress())).setup()).get();

        Finger.tap(edit.findViewById(R.id.zone1PatternLayout));
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        // The zone's row must start the pattern editor for a result, and not some other screen.
        assertEquals(SmartSensorPattern.class.getName(), request.intent.getComponent().getClassName());
        SmartSensorPattern editor = open(Robolectric.buildActivity(SmartSensorPattern.class, request.intent).setup()).get();
        ((SeekBar) editor.findViewById(R.id.speedBar)).setProgress(90);
        Finger.tap(editor.findViewById(R.id.save));
        // Robolectric does not deliver results by itself. Here the editor's result code and intent
        // are handed back to the device screen.
        shadowOf(edit).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // Frames written before this point are dropped, so the checks below see only what the
        // device screen's save sends.
        light.clearWrites();
        Finger.tap(edit.findViewById(R.id.save));
        runUntil(edit::isFinishing);
        // Polls the main looper in 100 ms steps, for up to 400 rounds, until a frame starting 2,
        // 6, 0x80 arrives. The test fails if none does.
        runUntil(() -> receivedFrame(light, (byte) 2, (byte) 6, (byte) 0x80));
        // the zones' patterns now differ: each is stored in its own slot
        runUntil(() -> receivedFrame(light, (byte) 1, (byte) 6, (byte) 0x80));
        // No frame may start with 3, 6, 0x80.
        assertFalse(receivedFrame(light, (byte) 3, (byte) 6, (byte) 0x80));
        WavePatternHolder saved = new MelmeFenDBAdapter(app).getSmartSensorWavePatterns(light.getAddress()).get(0);
        assertEquals(1, saved.getZoneNo());
        // The speed bar was set to 90, so the stored speed must be 0.9.
        assertEquals(0.9f, saved.getSpeed(), 0.001f);
    }
}
