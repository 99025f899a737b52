/*
 * Runs the Bluetooth LE link to the lighting controllers and a short location capture after each
 * controller disconnects. A bound client gets the service through LocalBinder, calls initialize,
 * then connect. The GATT callback marks matching paired controllers as initializing, starts
 * service discovery, and relays connection, read, notify, write and RSSI events as local
 * broadcasts keyed by device address. The manageWriteChar and manageReadChracteristic helpers look
 * up one controller GATT service and return silently until it has been discovered. On a
 * disconnect, if that controller has find-my-vehicle on, it gathers location fixes for up to 20
 * seconds, stores the best one in the database and removes the controller from the shared
 * AppGlobal list.
 */
package com.melmefen.snowglow.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.controller.command.manager.AnimationPayloadManager;
import com.melmefen.snowglow.controller.command.manager.ColorPayloadManager;
import com.melmefen.snowglow.controller.command.manager.MonoColorPayloadManager;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.LastLocation;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.util.LocationServiceChecker;
import com.melmefen.snowglow.util.XKGPreference;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The service itself is the listener handed to GoogleApiClient and FusedLocationApi, so location
 * fixes and client connection events arrive in the callbacks at the end of this class.
 */
public class BluetoothLeService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private final static String TAG = BluetoothLeService.class.getSimpleName();
    /**
     * These actions are sent only through LocalBroadcastManager, so a receiver must register with
     * the local manager for this app to get them.
     */
    public final static String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    public final static String ACTION_CHAR_WRITE = "ACTION_CHAR_WRITE";

    /**
     * EXTRA_DATA carries the characteristic value decoded as a String, and BYTE_DATA carries the
     * same value as raw bytes.
     */
    public final static String EXTRA_DATA = "EXTRA_DATA";
    public final static String BYTE_DATA = "BYTE_DATA";
    public final static String DEVICE_ADDRESS = "DEVICE_ADDRESS";
    public final static String RSSI = "RSSI";
    public final static String SETTING_CHANGED = "SettingChanged";
    /**
     * Action sent after a successful write to one of the five characteristics listed in
     * broadcastCharWriteUpdate.
     */
    public final static String CONTROLLER_INFO_CHANGED = "ControllerInfoChanged";
    public final static String CHARACTERISTIC_UUID = "CHARACTERISTIC_UUID";

    /**
     * Set only in onBind. buildGoogleApiClient and setMostAccurateLocation read it, so initialize
     * has to be called after the service is bound.
     */
    Context context;

    /**
     * Location requests ask for a fix every 10 s and accept one as often as every 5 s, at
     * low-power priority.
     */
    private final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    private final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    protected GoogleApiClient mGoogleApiClient;

    protected LocationRequest mLocationRequest;

    /**
     * Best fix of the current capture session. It is written from location callbacks and read and
     * cleared in stopLocationUpdates, which the 20-second Timer thread can also run.
     */
    private volatile Location lastLocation = null;

    /**
     * True from the moment updates are requested until stopLocationUpdates runs. It keeps a
     * session from being stopped and saved twice.
     */
    boolean isLocationUpdateContinue = false;

    private BluetoothManager mBluetoothManager;

    private BluetoothAdapter mBluetoothAdapter;

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            // The controller is set up before the broadcast, so a receiver of
            // ACTION_GATT_CONNECTED finds the gatt already stored on the matching controller and
            // discovery already requested.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                initializeController(gatt);
                intentAction = ACTION_GATT_CONNECTED;
                broadcastUpdate(gatt, intentAction);
                Log.i(TAG, "Connected to GATT server.");

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Snapshot the controller list before anything else.
                // startLocationUpdateFor20Seconds iterates this copy, and setMostAccurateLocation
                // later removes from melmefenControllers and clears the copy, so the loop never
                // walks the list being changed.
                AppGlobal.tempControllersBeforeUpdate = new ArrayList<>(AppGlobal.melmefenControllers);
                // The location capture starts before the disconnect broadcast goes out. The
                // broadcast itself does not wait for any location result.
                startLocationUpdateFor20Seconds(gatt.getDevice().getAddress());
                intentAction = ACTION_GATT_DISCONNECTED;
                broadcastUpdate(gatt, intentAction);
                Log.i(TAG, "Disconnected from GATT server.");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery is broadcast. After it, getControllerService can return
            // the controller service, so writes and reads issued earlier are dropped silently.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(gatt, ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate_CharReadOrChanged(gatt, ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications reuse the read action, so receivers tell values apart by
            // CHARACTERISTIC_UUID, not by action.
            broadcastUpdate_CharReadOrChanged(gatt, ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write only logs, so listeners of CONTROLLER_INFO_CHANGED hear about
            // successful writes only.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Characteristic write success");
                broadcastCharWriteUpdate(gatt, characteristic);
            } else {
                Log.i(TAG, "Characteristic write failed");
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Read remote RSSI success : " + rssi);
                broadcastRssiUpdate(gatt, rssi);
            } else {
                Log.i(TAG, "Read remote RSSI falied");
            }
        }
    };

    /**
     * Carries the result of readRssiSignal, which comes back through onReadRemoteRssi.
     */
    public void broadcastRssiUpdate(final BluetoothGatt gatt, final int rssi) {
        final Intent intent = new Intent("RssiUpdated");
        intent.putExtra(DEVICE_ADDRESS, gatt.getDevice().getAddress());
        intent.putExtra(RSSI, rssi);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastCharWriteUpdate(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // The UUID is uppercased so the match against the listed strings does not depend on case.
        // Any other characteristic produces no broadcast.
        String charUuid = characteristic.getUuid().toString().toUpperCase();
        switch (charUuid) {
            case "458A7133-0007-4E37-A4A4-5D8492586977":
            case "458A7133-0006-4E37-A4A4-5D8492586977":
            case "458A7133-0005-4E37-A4A4-5D8492586977":
            case "458A7133-0003-4E37-A4A4-5D8492586977":
            case "458A7133-0002-4E37-A4A4-5D8492586977": {
                final Intent intent = new Intent(CONTROLLER_INFO_CHANGED);
                intent.putExtra(DEVICE_ADDRESS, gatt.getDevice().getAddress());
                intent.putExtra(CHARACTERISTIC_UUID, characteristic.getUuid().toString().toUpperCase());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            }
        }
    }

    private void broadcastUpdate(
            final BluetoothGatt gatt, final String action) {
        final Intent intent = new Intent(action);
        intent.putExtra(DEVICE_ADDRESS, gatt.getDevice().getAddress());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastUpdate_CharReadOrChanged(
            final BluetoothGatt gatt, final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final byte[] data = characteristic.getValue();
        // A null or empty value sends nothing, so receivers never get an ACTION_DATA_AVAILABLE
        // intent without data.
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));
            // new String(data) decodes with the platform default charset, so EXTRA_DATA is only
            // meaningful for text values. Binary values should be read from BYTE_DATA.
            intent.putExtra(EXTRA_DATA, new String(data)).putExtra(DEVICE_ADDRESS, gatt.getDevice().getAddress());
            intent.putExtra(BYTE_DATA, data);
            intent.putExtra(CHARACTERISTIC_UUID, characteristic.getUuid().toString().toUpperCase());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Runs on each new connection. It first removes the device from the stored comma-separated
     * list of disconnected addresses, then binds the gatt to every paired controller with the same
     * address and starts service discovery.
     */
    private void initializeController(BluetoothGatt gatt) {
        BluetoothDevice device = gatt.getDevice();
        SharedPreferences sharedPreferences = getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE);
        String disconnectedControllers = sharedPreferences.getString("DisconnectedControllerDeviceAddress", "");
        // An empty stored string is skipped. For a list such as "A,B,A,C" and a device A, the flag
        // ReconnectedByItSelf is set and the list is rewritten as "B,C".
        if (!disconnectedControllers.equals("")) {
            String[] disconnectedControllersArr = disconnectedControllers.split(",");
            int disconnectedControllersArrLen = disconnectedControllersArr.length;
            if (disconnectedControllersArrLen > 0) {
                for (int i = 0; i < disconnectedControllersArrLen; i++) {
                    if (disconnectedControllersArr[i].equals(device.getAddress())) {
                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("ReconnectedByItSelf", true);
                        String remainingControllers = "";
                        // The inner loop rebuilds the list from scratch and drops every copy of
                        // the address. The outer loop breaks after the first match, so the
                        // preferences are written only once.
                        for (int k = 0; k < disconnectedControllersArrLen; k++) {
                            if (device.getAddress().equals(disconnectedControllersArr[k])) {
                                continue;
                            }
                            if (remainingControllers.isEmpty()) {
                                remainingControllers += disconnectedControllersArr[k];
                            } else {
                                remainingControllers += "," + disconnectedControllersArr[k];
                            }
                        }
                        editor.putString("DisconnectedControllerDeviceAddress", remainingControllers);
                        // commit writes synchronously on this callback thread, so the new list is
                        // stored before the controllers are set up below.
                        editor.commit();
                        break;
                    }
                }
            }
        }
        // Every paired controller whose address matches is updated, so a duplicate entry in the
        // queue also gets the gatt and triggers another discovery request.
        for (MelmeFenController controller : AppGlobal.pairedControllerQueue) {
            if (controller.getBluetoothDevice().getAddress().equals(device.getAddress())) {
                controller.setConnectionStatus(MelmeFenController.ConnectionStatus.Initializing);

                controller.setGatt(gatt);
                controller.setBluetoothDevice(device);
                controller.setControllerType(device.getName());
                discoverServices(gatt);
            }
        }
        Log.i(TAG, "Controller initializing...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is the only place context is assigned, which makes binding the required first step
        // before initialize.
        context = this;
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the gatt of every controller in AppGlobal.melmefenControllers, not only
        // one device, so after this each of them needs a new connect.
        close();
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // The manager is looked up once and kept. The adapter is fetched again on every call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        // Location setup is part of initialization, so the disconnect path in the GATT callback
        // depends on initialize having returned true.
        buildGoogleApiClient();
        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return a connected GATT client if the connection is successful.
     */
    public BluetoothGatt connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return null;
        }

        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address, so callers must pass a well-formed one.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return null;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
        // The cache is refreshed right after the gatt is created. The connection itself is not yet
        // up when this method returns; the outcome comes later through onConnectionStateChange.
        refreshDeviceCache(gatt);

        Log.d(TAG, "Trying to create a new connection.");
        return gatt;
    }

    /**
     * Clears the device cache through the hidden refresh method of the gatt.
     *
     * @param gatt the Gatt used to clear the cache
     * @return Returns true when the refresh call succeeded, false otherwise
     */
    private boolean refreshDeviceCache(final BluetoothGatt gatt) {
        try {
            // refresh is not part of the public BluetoothGatt API, so it is reached by reflection.
            // Any failure is logged and turns into a false result.
            final Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                // The boolean returned by the refresh method is passed straight back to the
                // caller.
                return (boolean) refresh.invoke(gatt);
            }
        } catch (final Exception e) {
            Log.e(TAG, "An exception occured while refreshing device");
        }
        return false;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     *
     * @param gatt the Gatt used to disconnect
     */
    public void disconnect(final BluetoothGatt gatt) {
        if (mBluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The cache is cleared after asking to disconnect, so the next connection starts without
        // the old cached services.
        gatt.disconnect();
        refreshDeviceCache(gatt);
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        // Controllers without a gatt are skipped. The gatt objects stay set on the controllers
        // after they are closed.
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if (controller.getGatt() != null) {
                controller.getGatt().close();
            }
        }
    }

    /**
     * Write value to characteristic
     *
     * @param charUuidFull      UUID of characteristic to write
     * @param value             String value to write
     * @param bluetoothGattFull Bluetooth gatt of device
     */
    public synchronized void manageWriteChar(final String charUuidFull, final String value, final BluetoothGatt bluetoothGattFull) {

        // Each lookup step that finds nothing ends the call without writing or logging, so an
        // early call simply does nothing.
        if (bluetoothGattFull == null)
            return;
        // Get the generated Controller Service with its UUID
        BluetoothGattService controllerServiceLocal = getControllerService(bluetoothGattFull);
        if (controllerServiceLocal == null)
            return;
        // Get the UUIF of the characteristic we want the write
        final BluetoothGattCharacteristic gattCharacteristicLocal = controllerServiceLocal.getCharacteristic(UUID.fromString(charUuidFull));
        if (gattCharacteristicLocal == null)
            return;
        // update the new data
        gattCharacteristicLocal.setValue(value);
        // Unlike the byte[] overload, this one leaves the characteristic's write type as it
        // already is.
        writeCharacteristic(gattCharacteristicLocal, bluetoothGattFull);
    }

    public synchronized void writeColors(int ledStartIndex, byte colorId, BluetoothGatt bluetoothGatt) {
        // A new payload manager is built for each call, so nothing carries over between calls. The
        // lock only serializes starting the request.
        ColorPayloadManager colorPayloadManager = new ColorPayloadManager(this);
        colorPayloadManager.manageColorPayload(ledStartIndex, colorId, bluetoothGatt);
    }

    public synchronized void writeMonoColors(int ledStartIndex, byte colorId, BluetoothGatt bluetoothGatt) {
        MonoColorPayloadManager colorPayloadManager = new MonoColorPayloadManager(this);
        colorPayloadManager.manageColorPayload(ledStartIndex, colorId, bluetoothGatt);
    }

    /**
     * Change animation/pattern
     *
     * @param patternId         id of pattern to apply on MelmeFen Controller
     * @param listOfColorValues list of colors to apply on pattern
     * @param bluetoothGattFull gatt object
     */
    public synchronized void writeBaseAnimation(byte patternId, List<Short> listOfColorValues, BluetoothGatt bluetoothGattFull) {
        // The header is three bytes, the pattern id followed by 0x05 and 0xff. The
        // AnimationPayloadManager builds and writes the rest from the colour list.
        List<Byte> basePayloadHeader = new ArrayList<Byte>(Arrays.asList(patternId, (byte) 0x05, (byte) 0xff));
        AnimationPayloadManager animationPayloadManager = new AnimationPayloadManager(this, bluetoothGattFull);
        animationPayloadManager.managePayload(basePayloadHeader, listOfColorValues);
    }

    /**
     * Same as setRGBAnimation, except the caller supplies the full header instead of the
     * three-byte one built from a pattern id.
     */
    public synchronized void setRGBDefaultAnimation(List<Byte> animationHeader, List<Short> listOfColorValues, BluetoothGatt bluetoothGatt) {
        AnimationPayloadManager animationPayloadManager = new AnimationPayloadManager(this, bluetoothGatt);
        animationPayloadManager.managePayload(animationHeader, listOfColorValues);
    }

    /**
     * Change animation/pattern
     *
     * @param patternId         id of pattern to apply on MelmeFen Controller
     * @param listOfColorValues list of colors to apply on pattern
     * @param bluetoothGattFull gatt object
     */
    public synchronized void setRGBAnimation(byte patternId, List<Short> listOfColorValues, BluetoothGatt bluetoothGattFull) {
        List<Byte> basePayloadHeader = new ArrayList<Byte>(Arrays.asList(patternId, (byte) 0x05, (byte) 0xff));
        AnimationPayloadManager animationPayloadManager = new AnimationPayloadManager(this, bluetoothGattFull);
        animationPayloadManager.managePayload(basePayloadHeader, listOfColorValues);
    }

    /**
     * Set controller's brightness to the default one
     *
     * @param bluetoothGattFull gatt object
     */
    public synchronized void setBrightnessDefault(BluetoothGatt bluetoothGattFull) {
        // A fixed ten-byte payload written through the byte[] overload, to the same characteristic
        // that stopAnimation uses.
        byte[] brightnessVal = {(byte) 0x00, (byte) 0x03, (byte) 0x06, (byte) 0x06, (byte) 0x81, (byte) 0x9e, (byte) 0x06, (byte) 0x00, (byte) 0xff, (byte) 0x00};
        manageWriteChar("458A7133-0009-4E37-A4A4-5D8492586977", brightnessVal, bluetoothGattFull);
    }


    /**
     * Stop currently playing pattern on controller
     *
     * @param patternId         id of pattern to stop on the controller
     * @param bluetoothGattFull device gatt
     */
    public synchronized void stopAnimation(byte patternId, BluetoothGatt bluetoothGattFull) {
        // A four-byte payload with the pattern id in second place, written to the same
        // characteristic as setBrightnessDefault.
        byte[] brightnessVal = {(byte) 0x00, patternId, (byte) 0x05, (byte) 0x00};
        manageWriteChar("458A7133-0009-4E37-A4A4-5D8492586977", brightnessVal, bluetoothGattFull);
    }

    /**
     * Write data to specified characteristic
     *
     * @param charUuidFull      characteristic uuid
     * @param valueBytes        value in bytes
     * @param bluetoothGattFull device bluetooth gatt
     */
    public synchronized void manageWriteChar(final String charUuidFull, final byte[] valueBytes, final BluetoothGatt bluetoothGattFull) {

        if (bluetoothGattFull == null) return;
        BluetoothGattService controllerServiceLocal = getControllerService(bluetoothGattFull);
        if (controllerServiceLocal == null) return;
        final BluetoothGattCharacteristic gattCharacteristicLocal = controllerServiceLocal.
                getCharacteristic(UUID.fromString(charUuidFull));

        // A null value returns before the characteristic is touched, so the stored value is never
        // replaced with null.
        if (gattCharacteristicLocal == null || valueBytes == null) return;
        gattCharacteristicLocal.setValue(valueBytes);
        // Writes through this overload are always sent as write-without-response.
        gattCharacteristicLocal.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        writeCharacteristic(gattCharacteristicLocal, bluetoothGattFull);
    }

    /**
     * Write value to characteristic
     *
     * @param characteristic    char object
     * @param bluetoothGattFull the device gatt
     */
    public synchronized boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, final BluetoothGatt bluetoothGattFull) {

        if (bluetoothGattFull == null)
            return false;
        // The result only says whether the request was queued. The outcome arrives later in
        // onCharacteristicWrite, after this synchronized method has returned.
        return bluetoothGattFull.writeCharacteristic(characteristic);
    }

    /**
     * Read characteristic available
     *
     * @param charUuidFull      uuid of characteristic
     * @param bluetoothGattFull bluetooth gatt
     */
    public synchronized void manageReadChracteristic(final String charUuidFull, final BluetoothGatt bluetoothGattFull) {

        if (bluetoothGattFull == null) {
            return;
        }
        // Get the generated Controller Service with its UUID
        BluetoothGattService controllerServiceLocal = getControllerService(bluetoothGattFull);
        if (controllerServiceLocal == null)
            return;
        final BluetoothGattCharacteristic gattCharacteristicLocal = controllerServiceLocal.getCharacteristic(UUID.fromString(charUuidFull));
        if (gattCharacteristicLocal == null) {
            return;
        }
        // A characteristic can be both readable and notifiable, in which case both a read and
        // notification enabling are requested, in that order.
        final int charaProp = gattCharacteristicLocal.getProperties();
        // read the data from char
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            readCharacteristic(gattCharacteristicLocal, bluetoothGattFull);
        }
        // enable notification on char
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            // Notification values arrive through onCharacteristicChanged as ACTION_DATA_AVAILABLE
            // broadcasts.
            setCharacteristicNotification(gattCharacteristicLocal, true, bluetoothGattFull);
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)} callback.
     *
     * @param characteristic The characteristic to read from.
     * @param bluetoothGatt  the device gatt
     */
    public synchronized void readCharacteristic(BluetoothGattCharacteristic characteristic, final BluetoothGatt bluetoothGatt) {
        if (mBluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The value arrives asynchronously through onCharacteristicRead and is broadcast only on
        // success.
        bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     * @param bluetoothGatt  the device gatt
     */
    public synchronized void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                                           boolean enabled, BluetoothGatt bluetoothGatt) {
        if (mBluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt# discoverServices()} completes successfully.
     *
     * @param gatt the Gatt used to get supported services
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices(BluetoothGatt gatt) {
        if (gatt == null)
            return null;
        // Returns null for a null gatt. Otherwise it returns whatever discovery has filled in so
        // far.
        return gatt.getServices();
    }

    /**
     * Search for discoverable services
     *
     * @param gatt the device gatt
     */
    public void discoverServices(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        // discoverServices is called inside the log line. Its boolean result is only logged, and
        // completion is reported in onServicesDiscovered.
        Log.i(TAG, "Attempting to start service discovery : " + gatt.discoverServices());
    }

    /**
     * @param gatt the device gatt
     * @return the controller's {@link BluetoothGattService}, or null if not available
     */
    public BluetoothGattService getControllerService(BluetoothGatt gatt) {
        if (gatt == null)
            return null;
        // Every lookup in this class goes through this single controller service UUID. It returns
        // null until discovery has finished.
        return gatt.getService(UUID.fromString("458A7133-0000-4E37-A4A4-5D8492586977".toUpperCase()));
    }

    public void readRssiSignal(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt == null)
            return;
        // The value comes back asynchronously and is sent out as an "RssiUpdated" broadcast.
        mBluetoothGatt.readRemoteRssi();
    }

    /**
     * Looks up the disconnected device in the snapshot. If find-my-vehicle is off, it clears the
     * related globals and returns without asking for location. If it is on, it keeps a copy of the
     * controller, connects the location client and arms a 20-second stop.
     */
    private void startLocationUpdateFor20Seconds(String disconnectedDeviceAddress) {
        AppGlobal.disconnectedDeviceAddress = disconnectedDeviceAddress;
        // The loop walks the snapshot taken in onConnectionStateChange, not the live list.
        for (MelmeFenController controller : AppGlobal.tempControllersBeforeUpdate) {
            if (controller.getBluetoothDevice().getAddress().equals(AppGlobal.disconnectedDeviceAddress)) {
                if (!controller.isFindMyVehicle()) {
                    AppGlobal.disconnectedController = null;
                    AppGlobal.disconnectedDeviceAddress = null;
                    AppGlobal.lastLocation = null;
                    Log.i(TAG, "Find my vehicle status : OFF");
                    return;
                } else {
                    Log.i(TAG, "Find my vehicle status : ON");
                    // A copy is kept so setMostAccurateLocation can still read the name and flag
                    // after the live list changes.
                    AppGlobal.disconnectedController = new MelmeFenController(controller);
                }
            }
        }
        // Updates are requested only once the client reports onConnected, which calls
        // startLocationUpdates.
        mGoogleApiClient.connect();
        Log.i(TAG, "Location update starts");
        // After 20000 ms the session is stopped and saved, unless a fix within 30 m already ended
        // it. If the client never connected, the flag is still false and nothing happens.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (isLocationUpdateContinue) {
                    stopLocationUpdates();
                }
            }
        }, 20000);
    }

    /**
     * Saves the best fix for the disconnected device and removes that controller from the live
     * list. It runs only from stopLocationUpdates. It does nothing when no controller copy was
     * kept.
     */
    private void setMostAccurateLocation() {
        if (AppGlobal.disconnectedController == null) {
            return;
        }
        // With location services off, nothing is stored or removed, but the globals below are
        // still cleared.
        if (LocationServiceChecker.isLocationServiceEnabled(context)
                && AppGlobal.disconnectedDeviceAddress != null) {
            if (lastLocation != null) {
                LastLocation lastLocation1 = new LastLocation();
                lastLocation1.setMillis(System.currentTimeMillis());
                lastLocation1.setLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                lastLocation1.setDeviceAddress(AppGlobal.disconnectedDeviceAddress);
                lastLocation1.setDeviceName(AppGlobal.disconnectedController.getControllerName());
                lastLocation1.setEnableLocation(AppGlobal.disconnectedController.isFindMyVehicle());
                MelmeFenDBAdapter db = new MelmeFenDBAdapter(this);
                // There is at most one stored location per device address in this flow: an
                // existing row is updated, otherwise a new one is added.
                if (db.isLocationExistWithSameDevice(AppGlobal.disconnectedDeviceAddress)) {
                    db.updateLocation(lastLocation1);
                } else {
                    db.addLocation(lastLocation1);
                }
                if (AppGlobal.lastLocation != null) {
                    Log.i(TAG, "Disconnected from GATT server -> " + AppGlobal.lastLocation.latLng.latitude + " : "
                                    + AppGlobal.lastLocation.latLng.longitude
                    );
                }
            }
            // The controller is removed even when no fix was received. List.remove drops the first
            // element equal to the saved copy, and the "UpdateMarkers" broadcast lets the map
            // refresh.
            AppGlobal.melmefenControllers.remove(AppGlobal.disconnectedController);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UpdateMarkers"));
        }
        // Clearing the snapshot and globals ends the session, so a later disconnect starts from an
        // empty state.
        AppGlobal.tempControllersBeforeUpdate.clear();
        AppGlobal.disconnectedController = null;
        AppGlobal.disconnectedDeviceAddress = null;
    }

    // ******** LOCATION FETCHING METHODS STARTS ********

    protected synchronized void buildGoogleApiClient() {
        // The client is built only once per service instance, and the location request is created
        // together with it.
        if (mGoogleApiClient == null) {
            Log.i(TAG, "Building GoogleApiClient");
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            createLocationRequest();
        }
    }

    protected void createLocationRequest() {
        // A fresh request replaces any earlier one. It uses the interval fields declared at the
        // top of the class.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }

    private void startLocationUpdates() {
        // This runs only from onConnected, so the client should already be connected; the check
        // covers a connection that dropped in between.
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        // The flag is set before the request, so a fix or the timer can stop the session as soon
        // as updates begin.
        isLocationUpdateContinue = true;
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.i(TAG, "Location update starts called");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized together with the flag check, so the timer thread and a precise fix cannot both
     * save the same session.
     */
    private synchronized void stopLocationUpdates() {
        if (!isLocationUpdateContinue) {
            return;
        }
        // The flag is cleared first so a second caller returns at the guard. The fix is saved
        // before lastLocation is cleared, because setMostAccurateLocation reads it.
        isLocationUpdateContinue = false;
        setMostAccurateLocation();
        // Clearing the best fix stops its accuracy from carrying over into the next disconnect's
        // session.
        lastLocation = null;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mGoogleApiClient.disconnect();
            Log.i(TAG, "Location update stops");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored and leaves both the best fix and AppGlobal.lastLocation unchanged.
        if (location == null) {
            return;
        }
        // A fix within 30 m ends the session at once, and the stop saves this fix.
        if (location.getAccuracy() <= 30) {
            if (isLocationUpdateContinue){
                lastLocation = location;
                stopLocationUpdates();
            }
            return;
        }
        // Otherwise the fix with the smallest accuracy radius is kept. For example, fixes of 80 m,
        // 45 m and 60 m leave the 45 m fix, which the timer stop then saves.
        if (lastLocation == null) {
            lastLocation = location;
        } else if (location.getAccuracy() < lastLocation.getAccuracy()) {
            lastLocation = location;
        }

        // AppGlobal.lastLocation follows the most recent fix that was not precise enough to end
        // the session, not the best one, and it is only used in the disconnect log.
        AppGlobal.lastLocation = new LastLocation(System.currentTimeMillis(), new LatLng(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Connecting the client is what starts updates; this is the only caller of
        // startLocationUpdates.
        startLocationUpdates();
        Log.i(TAG, "Location connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended client is simply reconnected, and onConnected will request updates again.
        mGoogleApiClient.connect();
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection only logs. Updates never start, so the timer later finds the flag
        // false and nothing is saved.
        Log.i("Location connection", "Location connection failed");
    }
    // ******** LOCATION FETCHING METHODS ENDS ********
}
