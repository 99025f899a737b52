package com.melmefen.snowglow;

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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Map screen showing the last known location of each device, with a marker per location. Tapping a
 * connected device's info window toggles its lights, and tapping a parked one opens navigation to
 * it. Location-dependent members are set up only if location services are on when the screen is
 * created.
 */
public class XKGMap extends BaseActivity implements OnMapReadyCallback,
                                            GoogleApiClient.ConnectionCallbacks,
                                            GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, View.OnClickListener {

    private final String TAG = XKGMap.class.getSimpleName();

    RelativeLayout infoLayout;
    ImageView close,info;
    LocationSettingsRequest.Builder builder;

    /**
     * last known locations of the devices
     */
    List<LastLocation> locations = new ArrayList<>();

    TextView turnOnBluetooth,turnOnLocation;

    /**
     * used to schedule intensity message
     */
    Handler handler;
    SendColors sendColors;

    /**
     * database adapter
     */
    MelmeFenDBAdapter db;
    /**
     * static map marker list
     */
    public static List<MapMarkerInfo> markerList = new ArrayList<>();

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;


    /**
     * Time between location updates (milliseconds).
     */
    private final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Fastest location update interval
     */
    private final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * whether location updates are requested
     */
    protected Boolean mRequestingLocationUpdates;

    final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * google map instance
     */
    GoogleMap gMap = null;

    /**
     * is light on for the selected device
     */
    boolean isOn = false;
    /**
     * device address
     */
    String deviceAddress = null;

    /**
     * switches the zones of the selected device on or off
     */
    private Runnable switchZone = new Runnable() {
        @Override
        public void run() {

            // turn on/off every controller passed in the device address
            for (MelmeFenController controller : AppGlobal.melmefenControllers) {
                // Only the first controller whose address matches is switched. The break stops any
                // later controller with the same address.
                if (controller.getBluetoothDevice().getAddress().equals(deviceAddress)) {
                    controller.setEnableZone1(isOn);
                    controller.setEnableZone2(isOn);
                    break;
                }
            }

            // get all wheel marker from that address
            final List<WheelMarker> markers = db.getWheelMarkerByDeviceAddress(deviceAddress);

            // return if there are no wheel markers
            if (markers.size() == 0) return;

            // switch brightness
            for (WheelMarker marker : markers) {
                // The stored brightness is either full (1.0) or zero (0.0). Nothing in between is
                // kept by this toggle.
                marker.setBrightness(isOn ? 1.0f : 0.0f);
                db.updateWheelMarker(marker);
            }

            // refresh lightcontrol adapter
            LocalBroadcastManager.getInstance(XKGMap.this).sendBroadcast(new Intent("NotifyAdapter"));

            // get bluetooth gatt
            final BluetoothGatt gatt = XKGUtil.getBluetoothGatt(markers.get(0)
                    .getDeviceAddress());

            // return if device is not connected
            if (gatt == null) return;
            // Switching on writes each zone in turn with its own colour. Switching off is a single
            // write of colour 0 with zone byte 3.
            if (isOn) {
                // send the lights on, one zone at a time
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // schedule task for zone switching
                        final Timer timer = new Timer();
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                // The task stops itself once every marker has been written and
                                // removed.
                                if (markers.size() == 0) {
                                    timer.cancel();
                                }
                                else {

									// get first wheel marker
									WheelMarker marker = markers.get(0);

									// color to send
									int color = 0;

									// get color as per wheel type
									switch (marker.getWheelType())
									{
										case Color:
											color = marker.getColor();
											break;
										case Kelvin:
											color = XKGColors.kelvinToUIColor(marker.getBaseColorBrightness());
									}

									// write colors to the device
									AppGlobal.mBluetoothLeService.writeColors(XKGColors.getColorWithBrightness(1.0f,color),
											(byte) (marker.getZoneType()), gatt);

									// remove it from list
									markers.remove(0);
                                }
                            }
                        }, 0, 20);
                    }
                });
            }
            else {
                // send the lights off
                AppGlobal.mBluetoothLeService.writeColors(0, (byte) 3, gatt);
            }
        }
    };

    public static final String UPDATE_MARKERS = "UpdateMarkers";

    /**
     * this broadcast is to receive marker update requests
     */
    private BroadcastReceiver markerUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The receiver is registered only with an UPDATE_MARKERS filter, so the action is
            // never null here.
            switch (action) {
                case UPDATE_MARKERS:
                    addMarkers();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xkg_map);
        FrameLayout backLayout = (FrameLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        turnOnBluetooth = (TextView) findViewById(R.id.turnOnBluetooth);
        turnOnBluetooth.setOnClickListener(this);
        turnOnLocation = (TextView) findViewById(R.id.turnOnLocation);

        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        close = (ImageView) findViewById(R.id.close);
        info = (ImageView) findViewById(R.id.info);

        turnOnLocation.setTextColor(getResources().getColor(R.color.red));
        turnOnLocation.setOnClickListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);
        if (!BluetoothChecker.isBluetoothSupported()){
            Toast.makeText(this, "Device doesn't support bluetooth", Toast.LENGTH_SHORT).show();
        }
        else {
            // turn on button depending on bluetooth state
            if (BluetoothChecker.isBluetoothEnabled())
                turnOnBluetooth.setVisibility(View.GONE);
            else turnOnBluetooth.setVisibility(View.VISIBLE);
        }


        // turn on button depending on location service state
        if (!LocationServiceChecker.isLocationServiceEnabled(this))
            turnOnLocation.setVisibility(View.VISIBLE);
        else {
            turnOnLocation.setVisibility(View.GONE);

            // The API client, handler, SendColors and database adapter are created only in this
            // branch. They stay null if location services are off when the screen is created.
            mRequestingLocationUpdates = true;
            buildGoogleApiClient();
            handler = new Handler();
            sendColors = new SendColors();

            close.setOnClickListener(this);
            info.setOnClickListener(this);
            db = new MelmeFenDBAdapter(this);
            // The info panel stays visible only on the first opening of this screen in the
            // process. Later openings hide it.
            if (!AppGlobal.isMapInfoDisplayed) {
                AppGlobal.isMapInfoDisplayed = true;
            }
            else infoLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (LocationServiceChecker.isLocationServiceEnabled(this)) {
            // Location was off when the screen was created, so nothing that needs it was set up:
            // the screen is created again, now with location on.
            if (mGoogleApiClient == null) {
                recreate();
                return;
            }
            try {
                // Receivers are registered only when location services are on. onPause unregisters
                // them whatever the location state is then.
                mGoogleApiClient.connect();
                checkGooglePlayServices();
                LocalBroadcastManager.getInstance(this).registerReceiver(markerUpdateReceiver,
                        new IntentFilter(UPDATE_MARKERS));
                // system broadcasts are only delivered to context-registered receivers
                registerReceiver(mReceiver, makeIntentFilter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * broadcast that receives change in state of bluetooth and location
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // A missing extra gives ERROR, which matches no case, so visibility is left
                // unchanged.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state)
                {
                    case BluetoothAdapter.STATE_OFF:
                        turnOnBluetooth.setVisibility(View.VISIBLE);
                        Log.i(TAG, "Bluetooth is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        turnOnBluetooth.setVisibility(View.VISIBLE);
                        Log.i(TAG, "Bluetooth is turning off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        turnOnBluetooth.setVisibility(View.GONE);
                        Log.i(TAG, "Bluetooth is turning on");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        turnOnBluetooth.setVisibility(View.GONE);
                        Log.i(TAG, "Bluetooth is on");
                        break;
                }
            }
            else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION))  {
                final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

                final boolean isGPSEnabled = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
                final boolean isNetworkEnabled = manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
                // The button is shown only while both the network and GPS providers are off.
                if (!isNetworkEnabled && !isGPSEnabled)  turnOnLocation.setVisibility(View.VISIBLE);
                else turnOnLocation.setVisibility(View.GONE);
            }
        }
    };

    private IntentFilter makeIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        return intentFilter;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering does not depend on the current location state, which may have changed
        // since onResume registered the receivers.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                mGoogleApiClient.disconnect();
            // unregister marker update receiver
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(markerUpdateReceiver);
            // unregister bluetooth state receiver
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            }
        }
    }
    /**
     * check for google play services
     * @return is google play services available
     */
    private boolean checkGooglePlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode!= ConnectionResult.SUCCESS) {
            Log.e(TAG, GooglePlayServicesUtil.getErrorString(resultCode));
            // Request code 1 identifies this error dialog's result.
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1).show();
            return false;
        }
        else {
            Log.i(TAG, GooglePlayServicesUtil.getErrorString(resultCode));
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                infoLayout.setVisibility(View.GONE);
                break;
            case R.id.info:
                infoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.turnOnBluetooth:
                BluetoothChecker.turnOnBluetooth(this);
                // The button is hidden straight away. mReceiver shows it again if Bluetooth
                // reports off or turning off.
                turnOnBluetooth.setVisibility(View.GONE);
                break;
            case R.id.turnOnLocation:
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
        }
    }

    /**
     * marker info window clicked
     * @param marker marker of the clicked info window
     */
    @Override
    public void onInfoWindowClick(final Marker marker) {
        for (MapMarkerInfo info : markerList) {
            if (info.marker.equals(marker)) {
                // A marker without a connected controller opens navigation. A connected one
                // toggles its lights instead.
                if (!info.isConnected) {
                    try {
                        // Locale.ENGLISH keeps the decimal point as '.', so coordinates such as
                        // 48.100000 are not written as 48,100000 under other locales.
                        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", marker.getPosition().latitude, marker.getPosition().longitude, "");
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        // This names the Maps app explicitly. If it is absent, startActivity
                        // throws ActivityNotFoundException, which is caught below.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Flips the stored state and the shared isOn flag together. switchZone reads
                    // isOn and deviceAddress, so both are set before it is posted.
                    info.isLightOn = isOn = !info.isLightOn;
                    if (isOn) marker.setSnippet(getResources().getString(R.string.lights_on));
                    else marker.setSnippet(getResources().getString(R.string.connected));
                    deviceAddress = info.deviceAddress;
                    // post handler function to send intensity
                    handler.post(switchZone);
                    // An open info window does not redraw on its own after setSnippet, so hiding
                    // and showing it again displays the new snippet.
                    marker.hideInfoWindow();
                    marker.showInfoWindow();
                }
                break;
            }
        }
    }

    /**
     * marker clicked
     * @param marker clicked marker
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Index i is used for both markerList and locations. This relies on addMarkers adding
        // exactly one marker per location, in the same order.
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i).marker.equals(marker)) {
                PrettyTime p = new PrettyTime();
                long millis = locations.get(i).getMillis();
                final String message = p.format(new Date(millis));
                marker.setSnippet(message);
                markerList.get(i).marker.setSnippet(message);
                break;
            }
        }

        // Returning false keeps the map's default behaviour of centring on the marker and opening
        // its info window.
        return false;
    }
    /**
     * @param result - Provides error result
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Location connection failed");
    }

    /**
     * location service connected
     * @param connectionHint
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        try {
			final Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
					mGoogleApiClient);
			if (mLastLocation != null && gMap != null) {
				// Zoom level 18 is a close street-level view.
				gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 18));
			}
			Log.i(TAG, "Location connected");
		}
		catch (SecurityException s) {
			s.printStackTrace();
		}
    }


    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away when the connection to Play services is suspended.
        mGoogleApiClient.connect();
        Log.i(TAG, "Connection suspended");
    }
    private void addMarkers() {
        // Both the static list and the map are cleared first, so repeated calls do not duplicate
        // markers.
        markerList.clear();
        if (gMap == null) return;
        gMap.clear();
        // db is null when location services were off at creation. The map is then left empty.
        if (db == null) return;

        locations = db.getAllLocation();
        Iterator<LastLocation> l = locations.iterator();

        while (l.hasNext()) {
            LastLocation loc = l.next();
			// check for xknights controller
            boolean isControllerPresent = false;

			// check if any zone is on
			boolean isLightOn = false;
			for (MelmeFenController controller:AppGlobal.melmefenControllers) {
				if (controller.getBluetoothDevice().getAddress()
						.equals(loc.getDeviceAddress())) {

					// set controller available
					isControllerPresent = true;

					// get all wheel markers for this controller
					List<WheelMarker> wheelMarkers =
							db.getWheelMarkerByDeviceAddress(controller.getBluetoothDevice()
									.getAddress());
					// light is on if any zone of that controller is on
					if (wheelMarkers.size() > 0) {
						for (WheelMarker w : wheelMarkers) {
							if (!XKGUtil.isZoneOff(w)) {
								isLightOn = true;
								break;
							}
						}
					}

					break;
				}
			}
			// The pin image tells a device with a known controller apart from a parked one. The
			// snippet shows how long ago the location was recorded.
			Marker m = gMap.addMarker(new MarkerOptions().position(loc.getLocation())
					.title(loc.getDeviceName())
					.snippet(new PrettyTime().format(new Date(loc.getMillis())))
					.icon((isControllerPresent) ?
							BitmapDescriptorFactory
									.fromResource(R.drawable.marker_pin_xk) :
							BitmapDescriptorFactory
									.fromResource(R.drawable.marker_pin_parked)));
			// isLightOn is true if any wheel marker of the matching controller has a zone that is
			// not off.
			markerList.add(new MapMarkerInfo(m, isControllerPresent,
					isLightOn,
                    loc.getDeviceAddress()));
        }
    }
    /**
     * Builds the client, then checks the location settings against the request. Only
     * RESOLUTION_REQUIRED is acted on, by asking the user to change the settings with request code
     * REQUEST_CHECK_SETTINGS. Other status codes take no action.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
        builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                        builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            status.startResolutionForResult(XKGMap.this,
                                    REQUEST_CHECK_SETTINGS);

                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }
    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // With the 10000 ms interval, the fastest interval works out to 5000 ms. Low-power
        // priority trades accuracy for battery.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }

    /**
     * on google maps ready
     * @param googleMap gMap googlemap instance
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // setMyLocationEnabled throws SecurityException without location permission. gMap is
            // assigned only after it, so on failure gMap stays null and no listeners or markers
            // are set.
            googleMap.setMyLocationEnabled(true);
            gMap = googleMap;
            gMap.setInfoWindowAdapter((new MarkerCustomWindow(this, MarkerCustomWindow.MapFor.MORE_SCREEN)));
            gMap.setOnMarkerClickListener(this);
            gMap.setOnInfoWindowClickListener(this);
            // Markers are added only after the listeners and the info window adapter are in place,
            // so every marker uses them.
            addMarkers();
        }
        catch (SecurityException s) {
        }
    }
}
