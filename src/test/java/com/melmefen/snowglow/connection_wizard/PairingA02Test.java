/*
 * Robolectric tests of the pairing path that starts from the main screen.
 * pairDialogToSavedController taps the second tab, confirms the pair dialog and opens the wizard
 * with the Intent that main started. It steps to Proximity and waits for the simulated controller
 * to reach Ready, then checks the values read from the controller and the rows saved through
 * MelmeFenDBAdapter. Last, it checks that the legal notice closes the wizard and starts main
 * again. The second test takes the Later branch. setUp creates the phone with Bluetooth before
 * each test, and tearDown calls leave after it.
 */
package com.melmefen.snowglow.connection_wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melmefen.snowglow.ble.ControllerTestHost.leave;
import static com.melmefen.snowglow.ble.ControllerTestHost.light;
import static com.melmefen.snowglow.ble.ControllerTestHost.open;

import static com.melmefen.snowglow.ble.ControllerTestHost.phoneWithBluetooth;
import static com.melmefen.snowglow.ble.ControllerTestHost.runUntil;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ConnectLaterView;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import device.controller.LightController;

/** A02: the pair dialog opens the wizard; the controller nearby is found, connected, read and saved. */
@RunWith(RobolectricTestRunner.class)
public class PairingA02Test {

    /**
     * The Application returned by phoneWithBluetooth; the database adapter below is built on it so
     * it reads what pairing wrote.
     */
    private Application app;

    @Before
    public void setUp() {
        app = phoneWithBluetooth();
    }

    /**
     * Each getNextStartedActivity call removes one entry, so the loop skips intents without a
     * component and returns the first one that names a class, or null once none are left.
     */
    static Intent nextStartedWithComponent(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null)
            intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    @After
    public void tearDown() {
        leave();
    }

    @Test
    public void pairDialogToSavedController() {
        LightController light = light("00:11:22:33:44:55", 2);
        light.setName("Truck");
        light.setZoneNames("Front", "Rear");
        light.setSettings(new byte[]{1, 0, 0, 0, 0, 0, 0});
        // Strong enough to sit inside the wizard's signal window from the first scan.
        light.setRssi(-60);
        light.startAdvertising();

        ActivityController<MainActivity> mainController = open(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = mainController.get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        Finger.tap(tabs.getTabAt(1).view);
        // Tapping the second tab with no controller paired shows the pair dialog, which is then
        // the latest dialog.
        AlertDialog pair = (AlertDialog) ShadowDialog.getLatestDialog();
        Finger.tap(pair.getButton(DialogInterface.BUTTON_POSITIVE));
        // The wizard is built from the Intent main actually started, so it sees the same extras a
        // real launch would.
        Intent wizardIntent = nextStartedWithComponent(main);
        assertEquals(ConnectionWizard.class.getName(), wizardIntent.getComponent().getClassName());

        // Main is paused before the wizard is created and stopped after it, following the
        // lifecycle order Android uses when one activity covers another.
        mainController.pause();
        ConnectionWizard wizard = open(Robolectric.buildActivity(ConnectionWizard.class, wizardIntent).setup()).get();
        mainController.stop();
        // Each Next tap is followed by executePendingTransactions so the fragment change is done
        // before the next tap or the instanceof check.
        Finger.tap(wizard.findViewById(R.id.next));
        wizard.getFragmentManager().executePendingTransactions();
        Finger.tap(wizard.findViewById(R.id.next));
        wizard.getFragmentManager().executePendingTransactions();
        assertTrue(wizard.getFragmentManager().findFragmentById(R.id.container) instanceof Proximity);

        runUntil(() -> !AppGlobal.melmefenControllers.isEmpty()
                && AppGlobal.melmefenControllers.get(0).getConnectionStatus() == MelmeFenController.ConnectionStatus.Ready);
        MelmeFenController controller = AppGlobal.melmefenControllers.get(0);
        assertEquals("Truck", controller.getControllerName());
        assertEquals("Front", controller.getZone1Name());
        assertEquals("Rear", controller.getZone2Name());
        // The controller was set up with two zones, and two zone names were read above.
        assertEquals(2, controller.getTotalZone());
        assertTrue(controller.isBreakEnabled());

        // A separate adapter on the same application reads the database the app wrote during
        // pairing.
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(app);
        assertTrue(db.isControllerConnectedBefore(light.getAddress()));
        // One stored wheel marker for each of the controller's two zones.
        assertEquals(2, db.getWheelMarkerByDeviceAddress(light.getAddress()).size());
        assertTrue(db.isSmartSensorPatternExistForDevice(light.getAddress(), 2));

        // The legal notice ends the wizard and returns to the main screen.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != pair
                && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the legal notice is what finishes the wizard.
        Finger.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(wizard.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterShowsWhereToPairAndDoneCloses() {
        // Opened with an empty Intent and no main screen behind it, because the Later path needs
        // neither.
        ConnectionWizard wizard = open(Robolectric.buildActivity(ConnectionWizard.class, new Intent()).setup()).get();
        Finger.tap(wizard.findViewById(R.id.later));
        wizard.getFragmentManager().executePendingTransactions();
        assertTrue(wizard.getFragmentManager().findFragmentById(R.id.container) instanceof ConnectionCancel);
        // The ConnectLaterView illustration is found as the first child of the back button's
        // grandparent.
        assertTrue(((ViewGroup) wizard.findViewById(R.id.back).getParent().getParent()).getChildAt(0) instanceof ConnectLaterView);
        Finger.tap(wizard.findViewById(R.id.done));
        assertTrue(wizard.isFinishing());
    }
}
