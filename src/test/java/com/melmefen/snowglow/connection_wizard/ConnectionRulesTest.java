/*
 * Robolectric tests drive the pairing wizard and the main screen against simulated light
 * controllers from the shared test host. Each test sets up a phone with Bluetooth and a controller
 * advertising at a chosen signal strength. It then runs the main looper through runUntil until the
 * app's global lists in AppGlobal reach the expected state. The proximity helper puts the main
 * screen in the background and steps the wizard forward to its scanning step, and tearDown calls
 * leave after every test.
 */
package com.melmefen.snowglow.connection_wizard;

import static com.melmefen.snowglow.ble.ControllerTestHost.leave;
import static com.melmefen.snowglow.ble.ControllerTestHost.light;
import static com.melmefen.snowglow.ble.ControllerTestHost.open;
import static com.melmefen.snowglow.ble.ControllerTestHost.phoneWithBluetooth;
import static com.melmefen.snowglow.ble.ControllerTestHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import device.controller.LightController;

/** Pairing rules: the RSSI window picks only a controller close enough; a refused or dropped connection leaves nothing stuck. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionRulesTest {

    /**
     * Kept so the refused-controller test can bring this same main screen back to the foreground
     * once the wizard is done.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // JUnit runs this after each test, whether the test passed or failed.
        leave();
    }

    /** The main screen behind the wizard, and the wizard at its Proximity step (scanning). */
    private Proximity proximity() {
        phoneWithBluetooth();
        main = open(Robolectric.buildActivity(MainActivity.class).setup());
        // Main is paused and stopped before the wizard opens, as it would be when another activity
        // covers it.
        main.pause().stop();
        ConnectionWizard wizard = open(Robolectric.buildActivity(ConnectionWizard.class, new Intent()).setup()).get();
        // Two taps of Next, each followed by executePendingTransactions so the fragment swap has
        // landed before the next tap or the lookup below; the second tap reaches Proximity.
        for (int i = 0; i < 2; i++) {
            Finger.tap(wizard.findViewById(R.id.next));
            wizard.getFragmentManager().executePendingTransactions();
        }
        return (Proximity) wizard.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void onlyAControllerWithinTheRssiWindowIsConnected() {
        LightController light = light("00:11:22:33:44:66", 2);
        // The signal is set too weak before scanning starts, so every sample of the first window
        // falls outside the accepted range.
        light.setRssi(-90);
        light.startAdvertising();
        Proximity proximity = proximity();
        // a full window of samples averaging -90 dBm: 4 points of progress per dBm below -75, no connection
        runUntil(() -> proximity.progress == 40);
        // Weak samples alone must neither connect the controller nor queue it for pairing.
        assertFalse(light.isConnected());
        assertTrue(AppGlobal.pairedControllerQueue.isEmpty());

        // Raising the signal while the wizard still scans brings later windows inside the range,
        // so the same controller is now connected and reaches Ready.
        light.setRssi(-60);
        runUntil(() -> !AppGlobal.melmefenControllers.isEmpty()
                && AppGlobal.melmefenControllers.get(0).getConnectionStatus() == MelmeFenController.ConnectionStatus.Ready);
        assertTrue(light.isConnected());
    }

    @Test
    public void aRefusedControllerIsListedAgainAsUnpaired() {
        LightController light = light("00:11:22:33:44:77", 2);
        light.setRssi(-60);
        // The controller is close enough and advertising, but it turns down every connection
        // attempt.
        light.setRefuseConnections(true);
        light.startAdvertising();
        proximity();
        // The wizard shows the legal notice once the controller is close enough, connected or not.
        runUntil(() -> legalNotice() != null);
        assertFalse(light.isConnected());
        assertTrue(AppGlobal.melmefenControllers.isEmpty());
        // Confirming the notice lets the wizard hand control back before main is resumed.
        Finger.tap(legalNotice().getButton(DialogInterface.BUTTON_POSITIVE));

        // The same main screen is restarted and its scan timer started, so main's own scan can
        // find the controller that refused the wizard.
        main.restart().resume();
        main.get().startScanTimer();
        runUntil(() -> !AppGlobal.unpairedControllers.isEmpty());
        // Matched by Bluetooth address, since the refused controller has no name or settings read
        // from it.
        assertEquals(light.getAddress(), AppGlobal.unpairedControllers.get(0).getBluetoothDevice().getAddress());
        assertTrue(AppGlobal.pairedControllerQueue.isEmpty());
    }

    /**
     * Returns the newest dialog only if it is an AlertDialog that is still showing, and null
     * otherwise, so runUntil can poll it until the notice appears.
     */
    private static AlertDialog legalNotice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void aControllerDroppedDuringTheReadChainIsReconnected() {
        phoneWithBluetooth();
        LightController light = light("00:11:22:33:44:99", 2);
        // The controller is stored through ConnectedLight before main opens, so main connects to
        // it without going through the wizard.
        ConnectedLight.store(light);
        open(Robolectric.buildActivity(MainActivity.class).setup());
        // Runs main-looper tasks one at a time, at most 10000, stopping as soon as the light
        // reports a connection; this way the drop below lands while the controller is still
        // Initializing in the pairing queue, before the reads finish.
        for (int i = 0; i < 10000 && !light.isConnected(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(MelmeFenController.ConnectionStatus.Initializing, AppGlobal.pairedControllerQueue.get(0).getConnectionStatus());

        // Cutting the link mid-read; the controller keeps advertising, so a later scan can find it
        // again.
        light.dropConnection();
        // it leaves the queue and, still advertising, is found and connected again
        runUntil(() -> AppGlobal.melmefenControllers.size() == 1 && AppGlobal.pairedControllerQueue.isEmpty()
                && AppGlobal.melmefenControllers.get(0).getConnectionStatus() == MelmeFenController.ConnectionStatus.Ready);
        assertTrue(light.isConnected());
    }
}
