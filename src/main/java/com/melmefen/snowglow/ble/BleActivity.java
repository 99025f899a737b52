package com.melmefen.snowglow.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.util.BluetoothChecker;
import com.melmefen.snowglow.util.XKGPreference;

/**
 * The base of the main screen: it binds the BLE service and publishes it in
 * AppGlobal.mBluetoothLeService, scans for controllers, reconnects the ones paired before (one at
 * a time through AppGlobal.pairedControllerQueue) and lists the others in
 * AppGlobal.unpairedControllers, and runs the read chain of a reconnecting controller while this
 * screen is in front.
 */
public class BleActivity extends AppCompatActivity {

    private static final String TAG = BleActivity.class.getSimpleName();

    /**
     * Scan length of one refresh, in ms.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * True while paired controllers are being reconnected; ManageServiceData clears it once the
     * queue is empty.
     */
    public static boolean isLoading = false;

    private final Handler scanHandler = new Handler(Looper.getMainLooper());
    private boolean isScanning = false;
    private boolean receiversRegistered = false;
    private ManageServiceData manageServiceData;
    private MelmeFenDBAdapter db;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            BluetoothLeService bluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                return;
            }
            AppGlobal.mBluetoothLeService = bluetoothLeService;
            // The first scan finds and reconnects the controllers paired before.
            if (BluetoothChecker.isBluetoothSupported() && BluetoothChecker.isBluetoothEnabled())
                startScanTimer();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppGlobal.mBluetoothLeService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new MelmeFenDBAdapter(this);
        manageServiceData = new ManageServiceData(this);
        // Bound on the application context and never unbound: the service's onUnbind closes
        // every controller's gatt.
        if (AppGlobal.mBluetoothLeService == null) {
            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
            getApplicationContext().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Registers the GATT receiver and the Bluetooth state receiver; they are released again in
     * onPause, so a screen opened on top (e.g. the pairing wizard) handles GATT events alone.
     */
    public void registerAllReceivers() {
        if (receiversRegistered)
            return;
        receiversRegistered = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private void unregisterAllReceivers() {
        if (!receiversRegistered)
            return;
        receiversRegistered = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gattUpdateReceiver);
        unregisterReceiver(bluetoothStateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterAllReceivers();
    }

    @Override
    protected void onDestroy() {
        stopScan();
        super.onDestroy();
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BleActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts a scan of SCAN_PERIOD ms. The unpaired list is rebuilt from what this scan finds; at
     * the end the device list is told to refresh.
     */
    public void startScanTimer() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            sendLocalBroadcast("NotifyAdapter");
            return;
        }
        stopScan();
        AppGlobal.unpairedControllers.clear();
        try {
            scanner.startScan(scanCallback);
            isScanning = true;
        } catch (SecurityException e) {
            Log.e(TAG, "Scan not permitted", e);
            sendLocalBroadcast("NotifyAdapter");
            return;
        }
        scanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
                sendLocalBroadcast("NotifyAdapter");
                sendLocalBroadcast("DeviceListRefreshed");
            }
        }, SCAN_PERIOD);
    }

    private void stopScan() {
        scanHandler.removeCallbacksAndMessages(null);
        if (!isScanning)
            return;
        isScanning = false;
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                Log.e(TAG, "Stop scan failed", e);
            }
        }
    }

    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            return null;
        return adapter.getBluetoothLeScanner();
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result.getScanRecord() == null)
                return;
            boolean isController = BleUtil.isServiceFoundFromParcel(result.getScanRecord().getServiceUuids())
                    || BleUtil.isServiceFound(BleUtil.parseUuids(result.getScanRecord().getBytes()));
            if (isController)
                onControllerFound(result.getDevice(), result.getRssi());
        }
    };

    /**
     * A controller paired before (its row is in the DB) and not connected now is queued Offline and
     * reconnected; any other controller not connected now is listed as unpaired, with its signal.
     */
    private void onControllerFound(BluetoothDevice device, int rssi) {
        String address = device.getAddress();
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if (controller.getBluetoothDevice().getAddress().equals(address)) {
                controller.setRssi(rssi);
                return;
            }
        }
        for (MelmeFenController controller : AppGlobal.pairedControllerQueue) {
            if (controller.getBluetoothDevice().getAddress().equals(address))
                return;
        }

        String name = device.getName() == null ? "" : device.getName();
        String displayName = address.replace(":", "");
        displayName = name + "-" + displayName.substring(displayName.length() - 4);
        MelmeFenController controller = new MelmeFenController(device, displayName, name.replace("MelmeFen", ""), "", "", rssi);

        if (db.isControllerConnectedBefore(address)) {
            controller.setConnectionStatus(MelmeFenController.ConnectionStatus.Offline);
            AppGlobal.pairedControllerQueue.add(controller);
            connectNextQueuedController();
        } else {
            int index = AppGlobal.unpairedControllers.indexOf(controller);
            if (index >= 0) {
                AppGlobal.unpairedControllers.get(index).setRssi(rssi);
            } else {
                AppGlobal.unpairedControllers.add(controller);
                sendLocalBroadcast("NotifyAdapter");
            }
        }
    }

    /**
     * Connects the first Offline controller of the queue unless one is already on its way; the
     * read chain (ManageServiceData) connects the next one when it is done.
     */
    private void connectNextQueuedController() {
        if (AppGlobal.mBluetoothLeService == null)
            return;
        for (MelmeFenController controller : AppGlobal.pairedControllerQueue) {
            if (controller.getConnectionStatus() != MelmeFenController.ConnectionStatus.Offline)
                return;
        }
        for (MelmeFenController controller : AppGlobal.pairedControllerQueue) {
            isLoading = true;
            controller.setConnectionStatus(MelmeFenController.ConnectionStatus.Connecting);
            AppGlobal.mBluetoothLeService.connect(controller.getBluetoothDevice().getAddress());
            break;
        }
    }

    private void sendLocalBroadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            String address = intent.getStringExtra(BluetoothLeService.DEVICE_ADDRESS);
            if (address == null)
                return;

            if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                onControllerDisconnected(address);
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                for (MelmeFenController controller : AppGlobal.pairedControllerQueue) {
                    if (controller.getBluetoothDevice().getAddress().equals(address))
                        manageServiceData.startCharRead(controller.getGatt());
                }
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                manageServiceData.manageData(address, intent);
            }
        }
    };

    /**
     * A controller that drops leaves the live list (unless the find-my-vehicle session of the
     * service still needs it) and the queue, its markers go offline, and its address is noted in
     * "DisconnectedControllerDeviceAddress" so the service can tell when it comes back by itself.
     */
    private void onControllerDisconnected(String address) {
        db.disconnectWheelMarkerByDeviceAddress(address);
        for (MelmeFenController controller : AppGlobal.pairedControllerQueue) {
            if (controller.getBluetoothDevice().getAddress().equals(address)) {
                AppGlobal.pairedControllerQueue.remove(controller);
                if (AppGlobal.pairedControllerQueue.isEmpty())
                    isLoading = false;
                connectNextQueuedController();
            }
        }
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if (controller.getBluetoothDevice().getAddress().equals(address)) {
                if (!controller.isFindMyVehicle())
                    AppGlobal.melmefenControllers.remove(controller);
                SharedPreferences preferences = getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE);
                String addresses = preferences.getString("DisconnectedControllerDeviceAddress", "");
                if (!("," + addresses + ",").contains("," + address + ","))
                    addresses = addresses.isEmpty() ? address : addresses + "," + address;
                preferences.edit().putString("DisconnectedControllerDeviceAddress", addresses).apply();
            }
        }
        sendLocalBroadcast("NotifyAdapterMarkers");
    }

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                startScanTimer();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                stopScan();
                AppGlobal.unpairedControllers.clear();
                sendLocalBroadcast("NotifyAdapter");
            }
        }
    };
}
