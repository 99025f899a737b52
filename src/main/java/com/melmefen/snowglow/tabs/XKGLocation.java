/*
 * Shows the saved locations of lighting controllers as markers on a Google map, and lets the user
 * switch the lights of a connected controller from a marker's info window. onCreateView finds the
 * views, sets the Bluetooth and location banners from the current state and builds a Google API
 * client. onStart connects that client and onStop disconnects it. onMapReady stores the map and
 * builds the markers from the database. addMarkers rebuilds them again whenever a local
 * UPDATE_MARKERS broadcast arrives between onResume and onPause. A tap on a connected marker's
 * info window posts switchZone, which saves the new brightness and writes colors over Bluetooth.
 */
package com.melmefen.snowglow.tabs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.MarkerCustomWindow;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.controller.command.manager.SendColors;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.LastLocation;
import com.melmefen.snowglow.helper.MapMarkerInfo;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.util.BluetoothChecker;
import com.melmefen.snowglow.util.LocationServiceChecker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.ocpsoft.prettytime.PrettyTime;

public class XKGLocation extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, View.OnClickListener {
    private final String TAG = XKGLocation.class.getSimpleName();
    /**
     * Action of the local broadcast that makes markerUpdateReceiver rebuild all markers from the
     * database.
     */
    public static final String UPDATE_MARKERS = "UpdateMarkers";
    /**
     * Location updates are requested every 10000 ms, and the fastest interval is half that, 5000
     * ms.
     */
    private final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected XKGLocation mCurrentLocation;
    protected Boolean mRequestingLocationUpdates;
    /**
     * Registered through LocalBroadcastManager in onResume and unregistered in onPause, so marker
     * refreshes only happen while the fragment is resumed.
     */
    private BroadcastReceiver markerUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATE_MARKERS)) {
                addMarkers();
            }
        }
    };
    LocationSettingsRequest.Builder builder;
    /**
     * Request code passed to startResolutionForResult when the location settings check needs a
     * user dialog.
     */
    final int REQUEST_CHECK_SETTINGS = 100;
    GoogleMap gMap = null;
    Handler handler;
    SendColors sendColors;
    /**
     * Filled by addMarkers in the same order as markerList, so index i here belongs to markerList
     * entry i; onMarkerClick depends on that.
     */
    List<LastLocation> locations = new ArrayList<>();
    MelmeFenDBAdapter db;

    /**
     * isOn and deviceAddress carry the chosen light state and controller from onInfoWindowClick to
     * switchZone; both are set before the runnable is posted.
     */
    boolean isOn = false;
    String deviceAddress = null;

    /**
     * One MapMarkerInfo per saved location, holding the map marker, whether its controller is
     * connected, whether its lights are on, and its device address; rebuilt by addMarkers.
     */
    public static List<MapMarkerInfo> markerList = new ArrayList<>();
    RelativeLayout infoLayout;
    ImageView close;
    ImageView info;
    TextView turnOnBluetooth;
    TextView turnOnLocation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location, container, false);

        turnOnBluetooth = (TextView) view.findViewById(R.id.turnOnBluetooth);
        turnOnBluetooth.setOnClickListener(this);
        turnOnLocation = (TextView) view.findViewById(R.id.turnOnLocation);
        infoLayout = (RelativeLayout) view.findViewById(R.id.infoLayout);
        close = (ImageView) view.findViewById(R.id.close);
        info = (ImageView) view.findViewById(R.id.info);
        turnOnLocation.setTextColor(getResources().getColor(R.color.red));
        turnOnLocation.setOnClickListener(this);

        // The map loads asynchronously; onMapReady is called later with the map, and markers are
        // only added then.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The banner visibilities set here reflect the state at creation; mReceiver keeps them
        // current afterwards.
        if (!BluetoothChecker.isBluetoothSupported()) {
            Toast.makeText(getActivity(), "Device doesn't support bluetooth", Toast.LENGTH_SHORT).show();
        } else {
            if (BluetoothChecker.isBluetoothEnabled()) {
                turnOnBluetooth.setVisibility(View.GONE);
            } else {
                turnOnBluetooth.setVisibility(View.VISIBLE);
            }
        }

        if (LocationServiceChecker.isLocationServiceEnabled(getActivity())) {
            turnOnLocation.setVisibility(View.GONE);
        } else {
            turnOnLocation.setVisibility(View.VISIBLE);
        }

        // The client is built here but only connected in onStart; building it also starts the
        // location settings check.
        mRequestingLocationUpdates = true;
        buildGoogleApiClient();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs infoLayout and info, which onCreateView has already looked up, since onViewCreated
        // runs after it.
        setMarginToLayout();

        handler = new Handler();
        sendColors = new SendColors();
        close.setOnClickListener(this);
        info.setOnClickListener(this);
        // Database adapter used by addMarkers and switchZone for locations and wheel markers.
        db = new MelmeFenDBAdapter(getActivity());
        // The info panel stays visible only while the AppGlobal flag is still false; the first
        // view creation sets the flag, so later creations hide the panel.
        if (!AppGlobal.isMapInfoDisplayed) {
            AppGlobal.isMapInfoDisplayed = true;
        } else {
            infoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting leads to onConnected, which moves the camera to the last known location.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            checkGooglePlayServices();
            // Both receivers are registered here and unregistered in onPause; if an exception is
            // thrown it is only printed, and any registration after it is skipped.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(markerUpdateReceiver,
                    new IntentFilter(UPDATE_MARKERS));
            getActivity().registerReceiver(mReceiver, makeIntentFilter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an intent filter for Bluetooth state and location provider changes
     *
     * @return The intent filter
     */
    private IntentFilter makeIntentFilter() {
        // One filter carries both actions, so mReceiver handles Bluetooth and location provider
        // changes in a single receiver.
        final IntentFilter fi = new IntentFilter();
        fi.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        fi.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        return fi;
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(markerUpdateReceiver);
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Matches the connect call in onStart.
        mGoogleApiClient.disconnect();

        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setMarginToLayout() {
        TypedValue tv = new TypedValue();
        // If the theme has no action bar size attribute, resolveAttribute returns false and both
        // margins stay unchanged.
        if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) infoLayout.getLayoutParams();
            // The top margin is twice the action bar height; for example, 56 px gives a 112 px top
            // margin for both the info panel and the info icon.
            int fix = 2;
            params.setMargins(0, actionBarHeight * fix, 0, 0);
            infoLayout.setLayoutParams(params);
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) info.getLayoutParams();
            params1.setMargins(0, actionBarHeight * fix, 0, 0);
            info.setLayoutParams(params1);
        }
    }

    private boolean checkGooglePlayServices() {
        // Any result other than SUCCESS is logged and shown to the user as an error dialog with
        // request code 1; onResume ignores the returned boolean.
        int checkGooglePlayServices = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
            /*
            * google play services is missing or update is required
            *  return code could be
            * SUCCESS,
            * SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED,
            * SERVICE_DISABLED, SERVICE_INVALID.
            */
            Log.e(TAG, GooglePlayServicesUtil.getErrorString(checkGooglePlayServices));

            GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServices,
                    getActivity(), 1).show();
            return false;
        }

        Log.i(TAG, GooglePlayServicesUtil
                .getErrorString(checkGooglePlayServices));
        return true;
    }

    /**
     * Shows or hides the two banners as Bluetooth and location providers change; registered with
     * the filter from makeIntentFilter.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context c, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the default when the extra is missing; it matches no case, so the
                // banner is left as it is.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        turnOnBluetooth.setVisibility(View.VISIBLE);
                        Log.i(TAG, "Bluetooth is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        turnOnBluetooth.setVisibility(View.VISIBLE);
                        Log.i(TAG, "Bluetooth is turning off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        turnOnBluetooth.setVisibility(View.GONE);
                        Log.i(TAG, "Bluetooth is on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        turnOnBluetooth.setVisibility(View.GONE);
                        Log.i(TAG, "Bluetooth is turning on");
                        break;
                }
            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // The location banner is shown only when both the GPS and the network provider are
                // disabled; one enabled provider is enough to hide it.
                LocationManager manager = (LocationManager) getActivity().getSystemService(android.content.Context.LOCATION_SERVICE);
                boolean isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (!isGPSEnabled && !isNetworkEnabled) {
                    // no location provider is enabled
                    turnOnLocation.setVisibility(View.VISIBLE);
                } else {
                    turnOnLocation.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Turns on the map's own my-location layer, separate from the saved-location markers.
        googleMap.setMyLocationEnabled(true);
        googleMap.setInfoWindowAdapter(new MarkerCustomWindow(getActivity(), MarkerCustomWindow.MapFor.LOCATION_SCREEN));
        // gMap must be stored before addMarkers, which clears and draws on it.
        gMap = googleMap;
        gMap.setOnMarkerClickListener(this);
        gMap.setOnInfoWindowClickListener(this);
        addMarkers();
    }

    private void addMarkers() {
        // Both the list and the map are cleared first, so repeated calls never leave duplicate
        // markers.
        markerList.clear();
        gMap.clear();
        locations = db.getAllLocation();
        for (final LastLocation loc : locations) {
            boolean isLocationMatch = false;
            boolean isLightOn = false;
            for (MelmeFenController controller : AppGlobal.melmefenControllers) {
                // A saved location counts as connected only when its address equals the address of
                // one of the controllers in AppGlobal.melmefenControllers.
                if (controller.getBluetoothDevice().getAddress().equals(loc.getDeviceAddress())) {
                    // This local list shadows the static markerList; it holds only the wheel
                    // markers saved for the matching controller.
                    List<WheelMarker> markerList = db.getWheelMarkerByDeviceAddress(controller.getBluetoothDevice().getAddress());
                    if (markerList.size() > 0) {
                        for (WheelMarker wheelMarker : markerList) {
                            // The lights count as on as soon as any wheel marker has a zone that
                            // XKGUtil.isZoneOff reports as not off.
                            if (!XKGUtil.isZoneOff(wheelMarker)) {
                                isLightOn = true;
                                break;
                            }
                        }
                    }
                    isLocationMatch = true;
                    break;
                }
            }
            // Connected controllers get one pin icon and parked ones another; the snippet is a
            // relative time from PrettyTime built from the saved millis.
            Marker marker = gMap.addMarker(new MarkerOptions().position(loc.getLocation()).title(loc.getDeviceName()).snippet(new PrettyTime().format(new Date(loc.getMillis()))).icon(BitmapDescriptorFactory.fromResource(isLocationMatch ? R.drawable.marker_pin_xk : R.drawable.marker_pin_parked)));
            markerList.add(new MapMarkerInfo(marker, isLocationMatch, isLightOn, loc.getDeviceAddress()));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // count is the index of the current markerList entry, which is also the index of its
        // location in locations.
        int count = 0;
        for (MapMarkerInfo mapMarkerInfo : markerList) {
            if (mapMarkerInfo.marker.equals(marker)) {
                // The relative time is recomputed on each click, so the snippet stays current
                // rather than keeping the text from when the marker was built.
                String date = new PrettyTime().format(new Date(locations.get(count).getMillis()));
                marker.setSnippet(date);
                mapMarkerInfo.marker.setSnippet(date);
                break;
            }
            count++;
        }
        // Returning false keeps the map's default click behaviour, which centers the marker and
        // opens its info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        for (final MapMarkerInfo mapMarkerInfo : markerList) {
            if (mapMarkerInfo.marker.equals(marker)) {
                // A connected marker toggles its controller's lights; any other marker opens
                // turn-by-turn navigation to its position.
                if (mapMarkerInfo.isConnected) {
                    // Flips the marker's stored light state and copies it into isOn for
                    // switchZone; for example, a marker whose lights were off becomes on and isOn
                    // becomes true.
                    mapMarkerInfo.isLightOn = isOn = !mapMarkerInfo.isLightOn;
                    if (isOn) {
                        marker.setSnippet(getActivity().getResources().getString(R.string.lights_on));
                    } else {
                        marker.setSnippet(getActivity().getResources().getString(R.string.connected));
                    }
                    deviceAddress = mapMarkerInfo.deviceAddress;
                    // The handler was created in onViewCreated on the main thread, so switchZone
                    // runs there.
                    handler.post(switchZone);
                    // Hiding and reshowing the info window redraws it with the new snippet.
                    marker.hideInfoWindow();
                    marker.showInfoWindow();
                } else {
                    // Locale.ENGLISH makes the coordinates use a dot as the decimal separator
                    // whatever the device locale is; the label in parentheses is empty.
                    String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", marker.getPosition().latitude, marker.getPosition().longitude, "");
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    // The explicit class name sends the intent straight to the Maps app activity
                    // instead of letting the system pick a handler.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                }
                break;
            }
        }
    }

    private Runnable switchZone = new Runnable() {
        @Override
        public void run() {
            // Only the first controller whose address matches gets both zone flags set to the new
            // state.
            for (MelmeFenController controller : AppGlobal.melmefenControllers) {
                if (controller.getBluetoothDevice().getAddress().equals(deviceAddress)) {
                    controller.setEnableZone1(isOn);
                    controller.setEnableZone2(isOn);
                    break;
                }
            }

            // With no saved wheel markers for the device, the method returns before the broadcast
            // and any Bluetooth write.
            final List<WheelMarker> markers = db.getWheelMarkerByDeviceAddress(deviceAddress);
            if (markers.size() == 0)
                return;
            for (WheelMarker wheelMarker : markers) {
                // Brightness is stored as 1 for on and 0 for off on every wheel marker of the
                // device, then saved.
                wheelMarker.setBrightness(isOn ? 1 : 0);
                db.updateWheelMarker(wheelMarker);
            }
            // Local broadcast that tells listeners of "NotifyAdapter" the wheel markers have
            // changed.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("NotifyAdapter"));

            // The GATT connection is looked up by the first marker's address; if there is none,
            // the database changes stay but nothing is written to the device.
            final BluetoothGatt bluetoothGatt = XKGUtil.getBluetoothGatt(markers.get(0).getDeviceAddress());
            if (bluetoothGatt == null)
                return;
            if (isOn) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The Timer is created on the UI thread, but its TimerTask runs on the
                        // timer's own background thread.
                        final Timer timer = new Timer();
                        // Starting at once and repeating every 20 ms, each tick writes one
                        // marker's color and removes it; with three markers, writes go out at
                        // about 0, 20 and 40 ms and the fourth tick cancels the timer.
                        timer.scheduleAtFixedRate(new TimerTask() {
                            public void run() {
                                if (markers.size() == 0) {
                                    cancel();
                                    timer.cancel();
                                } else {
                                    final WheelMarker wheelMarker = markers.get(0);
                                    int color = 0;
                                    // Color wheels use the stored color and Kelvin wheels convert
                                    // their base color brightness; any other wheel type leaves
                                    // color at 0.
                                    switch (wheelMarker.getWheelType()) {
                                        case Color:
                                            color = wheelMarker.getColor();
                                            break;
                                        case Kelvin:
                                            color = XKGColors.kelvinToUIColor(wheelMarker.getBaseColorBrightness());
                                            break;
                                    }
                                    // Color is always written at full brightness when turning on,
                                    // whatever brightness the marker held before.
                                    float brightness = 1;
                                    final int note = XKGColors.getColorWithBrightness(brightness, color);
                                    ((MainActivity) getActivity()).writeColors(note, (byte) wheelMarker.getZoneType(), bluetoothGatt);
                                    // Removing the written marker makes the next tick take the
                                    // next one, and an empty list ends the timer.
                                    markers.remove(0);
                                }
                            }
                        }, 0, 20);
                    }
                });
            } else {
                // zone type 3 addresses all zones
                ((MainActivity) getActivity()).writeColors(0, (byte) 3, bluetoothGatt);
            }
        }
    };

    /**
     * Builds the client, creates the location request and starts an asynchronous settings check
     * against that request.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
        builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // The check runs through the client built just above; its outcome arrives in the callback
        // below.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    // On RESOLUTION_REQUIRED a system dialog is started with
                    // REQUEST_CHECK_SETTINGS; if sending it fails, nothing else happens.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    protected void createLocationRequest() {
        // Low-power priority with the 10000 and 5000 ms intervals defined above.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged; the map and markers still work without location
        // services.
        Log.i("Location connect failed", "Location connection failed");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The last known location can be null; the camera moves, at zoom 18, only when both a
        // location and the map are available.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null && gMap != null) {
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    mLastLocation.getLatitude(), mLastLocation.getLongitude()), 18.0f));
        }
        Log.i(TAG, "Location connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is retried at once by calling connect again.
        mGoogleApiClient.connect();
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onClick(View v) {
        // One listener serves the close and info icons and both banners, dispatching on the view
        // id.
        switch (v.getId()) {
            case R.id.close:
                infoLayout.setVisibility(View.GONE);
                break;

            case R.id.info:
                infoLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.turnOnBluetooth:
                // The banner is hidden at once; later Bluetooth state broadcasts can show it again
                // through mReceiver.
                BluetoothChecker.turnOnBluetooth(getContext());
                turnOnBluetooth.setVisibility(View.GONE);
                break;

            case R.id.turnOnLocation:
                // Opens the system location settings; when the user returns, a providers-changed
                // broadcast lets mReceiver update the banner.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
        }
    }
}
