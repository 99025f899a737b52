/*
 * Starts the main screen with one controller stored as paired and a second one advertising but
 * never paired. It opens the drawer and checks the rows, signal icons and the unpaired group's
 * header. It then taps the zone switches in the drawer and checks the colours, animations and
 * command frames the paired controller receives. Last, it calls the refresh listener and checks
 * that a rescan finds the unpaired controller again. The header's size and visibility checks
 * depend on the 360 by 640 dp screen set in the configuration.
 */
package com.melmefen.snowglow.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melmefen.snowglow.ble.ControllerTestHost.leave;
import static com.melmefen.snowglow.ble.ControllerTestHost.light;

import static com.melmefen.snowglow.ble.ControllerTestHost.drawerList;
import static com.melmefen.snowglow.ble.ControllerTestHost.find;
import static com.melmefen.snowglow.ble.ControllerTestHost.mainWithPairedController;
import static com.melmefen.snowglow.ble.ControllerTestHost.phoneWithBluetooth;
import static com.melmefen.snowglow.ble.ControllerTestHost.receivedFrame;
import static com.melmefen.snowglow.ble.ControllerTestHost.runUntil;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import device.controller.LightController;

/** A03: the drawer lists paired and unpaired controllers with their signal; zone switches reach the controller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDrawerA03Test {

    @After
    public void tearDown() {
        // Closes the screens and switches off the controllers, so this test's scan and links end
        // before the next test.
        leave();
    }

    @Test
    public void drawerListsControllersAndSwitchesZones() throws Exception {
        // Grants location and Bluetooth permissions, marks BLE as supported and switches the
        // adapter on before any screen starts.
        Application app = phoneWithBluetooth();
        // One controller paired before (its row is stored), one never paired.
        LightController paired = light("00:11:22:33:44:66", 2);
        paired.setName("Truck");
        paired.setRssi(-50);
        LightController other = light("00:11:22:33:44:77", 1);
        other.setRssi(-85);
        other.startAdvertising();
        MainActivity main = mainWithPairedController(paired).get();
        // Waits until the scan has put the advertising, unpaired controller in the global list, so
        // the drawer has both groups to show.
        runUntil(() -> !AppGlobal.unpairedControllers.isEmpty());

        View list = drawerList(main);
        List<View> titles = find(list, R.id.title);
        // There is one title row per controller: the paired one first, then the unpaired one.
        assertEquals(2, titles.size());
        assertEquals("Truck", ((TextView) titles.get(0)).getText().toString());
        List<View> signal = find(list, R.id.wifi);
        // The signal icons follow each row's RSSI: the test expects -50 to show wifi and -85 to
        // show wifi_green_2.
        assertEquals(R.drawable.wifi, shadowOf(((ImageView) signal.get(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.wifi_green_2, shadowOf(((ImageView) signal.get(1)).getDrawable()).getCreatedFromResId());
        // the unpaired group's header shows whole above its row: its text fits its height, all of it in the window
        TextView available = (TextView) find(list, R.id.groupName).get(1);
        assertEquals("Available Controllers", available.getText().toString());
        // The header must be tall enough for its laid-out text plus its top and bottom padding, so
        // no line of it is cut off.
        assertTrue(available.getHeight() >= available.getLayout().getHeight() + available.getTotalPaddingTop() + available.getTotalPaddingBottom());
        Rect shown = new Rect();
        // getGlobalVisibleRect returns true only when part of the view is visible. An equal height
        // means no part is hidden by the window or a parent.
        assertTrue(available.getGlobalVisibleRect(shown) && shown.height() == available.getHeight());

        // Zone 1 off, then on again.
        paired.clearWrites();
        Finger.tap(find(list, R.id.zone1Switch).get(0));
        // Opaque black is the colour the controller holds for a switched-off zone.
        assertEquals(Integer.valueOf(0xFF000000), paired.getZoneColor(1));
        Finger.tap(find(list, R.id.zone1Switch).get(0));
        assertTrue(paired.getZoneColor(1) != 0xFF000000);

        // Zone 2 strobing on the mono wheel (as set on the palette): off stops it, on plays it again.
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(app);
        WheelMarker zone2 = db.getWheelMarkerByDeviceAddressAndZoneType(paired.getAddress(), 2);
        zone2.setWheelType(XKGColors.WheelType.Mono);
        zone2.setAnimationType(ColorWheel.AnimationType.Strobe);
        // Zone 2's stored marker is changed directly in the database before its switch is tapped,
        // so the switch works on a mono wheel with a strobe animation.
        db.updateWheelMarker(zone2);
        Finger.tap(find(list, R.id.zone2Switch).get(0));
        runUntil(() -> receivedFrame(paired, (byte) 2, (byte) 5, (byte) 0));
        // Switching the zone off stops the strobe: a frame starting 2, 5, 0 arrives, and the zone
        // is left with no animation.
        assertNull(paired.getZoneAnimation(2));
        runUntil(() -> receivedFrame(paired, (byte) 2, (byte) 4));
        // Clearing here means the next waits see only the frames sent when the zone is switched
        // back on.
        paired.clearWrites();
        Finger.tap(find(list, R.id.zone2Switch).get(0));
        // the zone's colour follows the start, and the strobe plays on
        runUntil(() -> receivedFrame(paired, (byte) 2, (byte) 5, (byte) 0xFF) && receivedFrame(paired, (byte) 2, (byte) 4));
        // Switching the zone back on restarts its animation, as well as sending the colour frame.
        assertNotNull(paired.getZoneAnimation(2));

        // All zones off.
        Finger.tap(find(list, R.id.allZoneSwitch).get(0));
        // The all-zones switch turns every zone of the paired controller to black.
        assertEquals(Integer.valueOf(0xFF000000), paired.getZoneColor(1));
        assertEquals(Integer.valueOf(0xFF000000), paired.getZoneColor(2));

        // Pull to rescan: the unpaired one is found again.
        AppGlobal.unpairedControllers.clear();
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh directly starts the rescan without a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        runUntil(() -> !AppGlobal.unpairedControllers.isEmpty());
        // The first controller found again is the one that was left advertising.
        assertEquals(other.getAddress(), AppGlobal.unpairedControllers.get(0).getBluetoothDevice().getAddress());
    }
}
