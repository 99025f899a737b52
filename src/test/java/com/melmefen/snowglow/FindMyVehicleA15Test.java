/*
 * Robolectric tests for the parked-vehicle feature. A paired light drops, GPS fixes are fed
 * through the shadow LocationManager, and the app keeps the last spot in its database. The tests
 * then open FindMyVehicle from the drawer and XKGMap from there. They read the map fragment's view
 * as rows of TextViews: a camera line, one row per marker, then the info window once a marker is
 * tapped. fix, mapRows, openFindMyVehicle and openMap are shared by both tests, and leave runs
 * after each.
 */
package com.melmefen.snowglow;

import static com.melmefen.snowglow.ble.ControllerTestHost.drawerList;
import static com.melmefen.snowglow.ble.ControllerTestHost.leave;
import static com.melmefen.snowglow.ble.ControllerTestHost.light;
import static com.melmefen.snowglow.ble.ControllerTestHost.mainWithPairedController;
import static com.melmefen.snowglow.ble.ControllerTestHost.open;
import static com.melmefen.snowglow.ble.ControllerTestHost.phoneWithBluetooth;
import static com.melmefen.snowglow.ble.ControllerTestHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.LastLocation;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.xkchrome.sdk.Finger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import device.controller.LightController;

/** A15: a controller with find-my-vehicle on drops; its spot is saved, shown on the map, navigated to, its lights toggled, and erased. */
@RunWith(RobolectricTestRunner.class)
public class FindMyVehicleA15Test {

    @After
    public void tearDown() {
        leave();
    }

    /** A GPS fix 5 s after the last one (the app asks for one every 5 s at most). */
    private static void fix(LocationManager manager, double lat, double lng, float accuracy) {
        // Idling first moves the clocks on, so the time and elapsed-realtime stamps set below
        // carry the advanced time.
        ConnectedLight.idle(5000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix to the listeners the app registered with this manager.
        shadowOf(manager).simulateLocation(fix);
    }

    /** The rows of the map stand-in: the camera line, then one per marker (and the open info window). */
    private static ViewGroup mapRows(XKGMap map) {
        // Child 0 of the map fragment's root holds the rows that the tests count and tap.
        return (ViewGroup) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
    }

    private static FindMyVehicle openFindMyVehicle(MainActivity main) {
        // Opens the drawer so the find-my-vehicle entry is on screen to be tapped.
        drawerList(main);
        Finger.tap(main.findViewById(R.id.find_my_vehicle));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Skips queued intents until the one aimed at FindMyVehicle.
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(FindMyVehicle.class.getName()))
            intent = shadowOf(main).getNextStartedActivity();
        return open(Robolectric.buildActivity(FindMyVehicle.class, intent).setup()).get();
    }

    private static XKGMap openMap(FindMyVehicle screen) {
        Finger.tap(screen.findViewById(R.id.findMyVehicle));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // No loop here, so any other activity started first by the tap fails this check.
        assertEquals(XKGMap.class.getName(), intent.getComponent().getClassName());
        XKGMap map = open(Robolectric.buildActivity(XKGMap.class, intent).setup()).get();
        // Gives the map 100 ms of looper time before its rows are read.
        ConnectedLight.idle(100);
        return map;
    }

    @Test
    public void droppedControllerIsSavedShownAndErased() throws ReflectiveOperationException {
        Context app = phoneWithBluetooth();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS on, the simulated fixes reach the app.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LightController light = light("00:11:22:33:44:A5", 2);
        light.setName("Truck");
        MainActivity main = mainWithPairedController(light).get();

        // the truck drives off: the link drops, and the phone's fixes come in (45 m, then 12 m)
        light.stopAdvertising();
        // With advertising stopped, the light cannot come straight back after the drop.
        light.dropConnection();
        fix(locationManager, 48.1, 11.5, 45);
        // The saved spot is checked below against this second, more accurate fix, and only one row
        // may be stored.
        fix(locationManager, 48.13, 11.58, 12);
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(app);
        // Waits until exactly one spot is stored.
        runUntil(() -> db.getAllLocation().size() == 1);
        LastLocation saved = db.getAllLocation().get(0);
        assertEquals("Truck", saved.getDeviceName());
        assertEquals(light.getAddress(), saved.getDeviceAddress());
        assertEquals(48.13, saved.getLocation().latitude, 1e-9);
        assertEquals(11.58, saved.getLocation().longitude, 1e-9);

        // drawer -> Find my vehicle -> map: the parked spot, navigation from its info window
        FindMyVehicle screen = openFindMyVehicle(main);
        XKGMap map = openMap(screen);
        ViewGroup rows = mapRows(map);
        // Two rows: the camera line and the one marker for the saved spot.
        assertEquals(2, rows.getChildCount());
        // The camera is centred on the saved spot, printed to five decimals, at zoom 18.
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("48.13000, 11.58000  zoom 18"));
        assertTrue(((TextView) rows.getChildAt(1)).getText().toString().startsWith("Truck\n"));
        // Tapping the marker row opens its info window as row 2.
        Finger.tap(rows.getChildAt(1));
        assertEquals("Truck", ((TextView) rows.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // Tapping the info window starts a view intent whose destination is the saved spot,
        // printed to six decimals.
        Finger.tap(rows.getChildAt(2));
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The data string doubles as the failure message, so a mismatch prints the actual link.
        assertTrue(navigate.getDataString(), navigate.getDataString().startsWith("http://maps.google.com/maps?daddr=48.130000,11.580000"));

        // back at the truck, a pull on the drawer reconnects it: its info window switches the lights
        Finger.tap(map.findViewById(R.id.back));
        Finger.tap(screen.findViewById(R.id.back));
        // Advertising again lets the refresh find the light.
        light.startAdvertising();
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_layout);
        // mListener is private, so it is read by reflection and called as a pull on the drawer
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        runUntil(() -> AppGlobal.melmefenControllers.size() == 1
                && AppGlobal.melmefenControllers.get(0).getConnectionStatus() == MelmeFenController.ConnectionStatus.Ready);
        screen = openFindMyVehicle(main);
        map = openMap(screen);
        rows = mapRows(map);
        Finger.tap(rows.getChildAt(1));
        // The info window's time field shows the light's state, which the taps below switch.
        TextView state = rows.getChildAt(2).findViewById(R.id.time);
        assertEquals("Lights on", state.getText().toString());
        // Cleared so the wait below sees only frames written by the tap.
        light.clearWrites();
        Finger.tap(rows.getChildAt(2));
        runUntil(() -> !light.getCommandFrames().isEmpty());
        // After the first tap the state reads Connected and both zones are black; the second tap
        // restores colour and the Lights on text.
        assertEquals("Connected", state.getText().toString());
        assertEquals(Integer.valueOf(Color.BLACK), light.getZoneColor(1));
        assertEquals(Integer.valueOf(Color.BLACK), light.getZoneColor(2));
        // The info window is looked up again from the map's view before the second tap.
        Finger.tap(mapRows(map).getChildAt(2));
        runUntil(() -> light.getZoneColor(1) != Color.BLACK && light.getZoneColor(2) != Color.BLACK);
        assertEquals("Lights on", state.getText().toString());
        Finger.tap(map.findViewById(R.id.back));

        // erase all: confirmed, the rows are gone and the map is empty
        Finger.tap(screen.findViewById(R.id.eraseAllParkingLocations));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button confirms the erase.
        Finger.tap(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        ConnectedLight.idle(100);
        assertEquals(0, db.getAllLocation().size());
        // A freshly opened map shows only the camera row, with no markers left.
        assertEquals(1, mapRows(openMap(screen)).getChildCount());
    }

    @Test
    public void mapOpenedWithLocationOffShowsTheSpotsOnceItIsTurnedOn() {
        Context app = phoneWithBluetooth();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so the map opens with location off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // A spot is stored straight in the database, without going through a drop.
        LastLocation spot = new LastLocation(System.currentTimeMillis(), new LatLng(48.13, 11.58));
        spot.setDeviceName("Truck");
        spot.setDeviceAddress("00:11:22:33:44:A6");
        spot.setEnableLocation(true);
        new MelmeFenDBAdapter(app).addLocation(spot);
        ActivityController<XKGMap> map = open(Robolectric.buildActivity(XKGMap.class, new Intent(app, XKGMap.class)).setup());
        ConnectedLight.idle(100);
        // With location off, only the camera row appears and the stored spot is not shown.
        assertEquals(1, mapRows(map.get()).getChildCount());

        // "turn on location" opens the settings; location is switched on there, and the user comes back
        Finger.tap(map.get().findViewById(R.id.turnOnLocation));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map.get()).getNextStartedActivity().getAction());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Steps the map through the lifecycle a return from settings causes. After that the marker
        // row appears without reopening the map.
        map.pause().stop().restart().start().resume();
        ConnectedLight.idle(100);
        assertEquals(2, mapRows(map.get()).getChildCount());
        assertTrue(((TextView) mapRows(map.get()).getChildAt(1)).getText().toString().startsWith("Truck\n"));
    }
}
