/*
 * Scans for Bluetooth LE controllers that advertise a recognised service, keeps recent signal
 * strength samples per device address, and every 500 ms turns their averages into a proximity
 * progress value drawn by ProximityView. When a device's average reaches -75 or stronger, it stops
 * scanning, binds BluetoothLeService, queues that device as a connecting controller and asks the
 * service to connect. Local GATT broadcasts then track the connection, drop disconnected
 * controllers and forward service data. A two-second completion animation follows, then a one-time
 * legal notice whose button returns to MainActivity.
 */
package com.melmefen.snowglow.connection_wizard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.ble.BleUtil;
import com.melmefen.snowglow.ble.BluetoothLeService;
import com.melmefen.snowglow.ble.ManageServiceData;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ProximityView;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.map.DeviceRssiMap;
import com.melmefen.snowglow.util.BluetoothChecker;
import com.melmefen.snowglow.util.BluetoothDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Proximity - called when ever we want to scane controller using BLE scaning.
 */
public class Proximity extends Fragment implements OnClickListener {
    /**
     * TAG - contains class name used for logging
     */
    private final String TAG = Proximity.class.getSimpleName();

    /*
    Proximity view which contains circles
    * */
    ProximityView proximityView;

    /**
     * Cancel textview for quit Proximity activity
     */
    TextView cancel;
    /**
     * Done textview for select displayed connected device and redirect to controller selected tab
     */
    TextView done;
    /**
     * deviceConnected textview displayed after connection of device
     */
    TextView deviceConnected;
    /**
     * infoLayout contains message during scaning process
     */
    LinearLayout infoLayout;
    /**
     * pairing textview during pairing with the device
     */
    TextView pairing;
    /**
     * turnOnBluetooth textview for enable bluetooth manually if user not enable bluetooth manually
     */
    TextView turnOnBluetooth;
    /**
     * imgConnected imageview containing check icon shown after successfull connection of controller
     */
    ImageView imgConnected;

    /**
     * SELECTED_TAB for redirect to bottom-navigation-tab selected
     */
    public static final String SELECTED_TAB = "SelectedTab";
    /**
     * PAIR_GIVEN_DEVICE - used to check whether controller is given or not
     */
    public static final String PAIR_GIVEN_DEVICE = "PairGivenDevice";
    /**
     * DEVICE_ADDRESS for pair the particular device from fragment to activity .
     */
    public static final String DEVICE_ADDRESS = "DeviceAddress";
    /**
     * Intent filter - ACTION_EXIT_PROXIMITY
     */
    public static final String ACTION_EXIT_PROXIMITY = "Exit";
    /**
     * Handles the service data read from the controllers being paired.
     */
    ManageServiceData manageServiceData;
    /**
     * progressVal  variable for maintain count after scaning .
     */
    int progressVal;
    /**
     * onRequestPermissionsResult constant for call onResume when user accept location permission .
     */
    public final int REQUEST_LOCATION_SERVICE = 111;

    /**
     * db  used for MelmeFenDBadapter class Object .
     */
    MelmeFenDBAdapter db;

    /**
     * selectedTab for store selected tab fetch from android dashboard bottom tab
     */
    int selectedTab;

    /**
     * center is center coordinates of view
     */
    float center;
    /**
     * actionBarHeight is height of actionbar
     */
    int actionBarHeight;


    /**
     * maxRad is maximum radius
     */
    int maxRad = 0;
    /**
     * Animation for fadeIn controller connected UI
     */
    Animation fadeIn;
    /**
     * Animation for fadeOut infoLayout UI
     */
    Animation fadeOut;
    /**
     * arrowAnimation Animation for show arrows
     */
    Animation arrowAnimation;
    /**
     * arrowView contains arrow imageview
     */
    View arrowView;
    /**
     * isTimerStarted - whether timer is started or not
     * isPairGivenController - check wheater a given controller is to be paired.
     * deviceAddressToPair - address of the given controller to pair
     * isShow - checks whether the legal notice dialog was already shown
     */
    boolean isTimerStarted = false, isPairGivenController = false;
    /**
     * Set from the bindService result in startBleService, so onDestroy unbinds only when a bind
     * actually succeeded.
     */
    boolean isServiceBound = false;
    /**
     * Guards done() so the legal notice is shown at most once, although both the done button and
     * the end of the completion animation call done().
     */
    boolean isShow = false;
    /**
     * Read from the fragment arguments; in given-controller mode only advertisements from this
     * address are recorded, and it overrides deviceToConnect once the service connects.
     */
    String deviceAddressToPair = null;

    /**
     * Created afresh in every onResume by scheduleTimers and cancelled in onPause or exit.
     */
    Timer circleTimer = null, arrowTimer = null;
    AnimateTask animateTask = null;
    AnimateTaskArrow animateArrowTask = null;
    /**
     * Current radius step of the looping circle animation, advanced by AnimateTask from 0 up to
     * maxRad and then back to 0.
     */
    int cnt = 0;

    private BluetoothLeScanner mLEScanner;
    private ScanSettings settings;
    private List<ScanFilter> filters;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Only the legacy pre-21 scan path sets this to true; onActivityResult reads it before
     * starting another scan.
     */
    private boolean mScanning;
    private Handler mHandler;

    /**
     * Request code compared in onActivityResult for the enable-Bluetooth request.
     */
    private final static int REQUEST_ENABLE_BT = 1;

    private static final long SCAN_PERIOD = 1000;

    /**
     * Receives bluetooth adapter state changes
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Registered in onResume and unregistered in onPause, so the turn-on prompt follows
        // adapter changes only while the fragment is resumed.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The receiver is registered with a filter for this action alone, so this check passes
            // for every delivered intent.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra defaults to ERROR, which matches no case below and leaves the UI
                // unchanged.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        turnOnBluetooth.setVisibility(View.VISIBLE);
                        System.out.println("Bluetooth is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        turnOnBluetooth.setVisibility(View.VISIBLE);
                        System.out.println("Bluetooth is turning off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Starts scanning now that the adapter is on.
                        startScanIfPermitted();
                        // The prompt is hidden after the scan call, whether or not permissions let
                        // the scan start.
                        turnOnBluetooth.setVisibility(View.GONE);
                        System.out.println("Bluetooth is on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        turnOnBluetooth.setVisibility(View.GONE);
                        System.out.println("Bluetooth is turning on");
                        break;
                }
            }
        }
    };

    /**
     * BluetoothDevice List for save scanned device
     */
    List<BluetoothDevice> scannedDevices = null;

    /**
     * Timer driving the circle animation after connection
     */
    Timer animationTimer = null;
    /**
     * Task run by animationTimer
     */
    AnimationTimerTask animationTimerTask = null;
    /**
     * pkgCnt is used to count package
     */
    int pkgCnt = 0;
    /**
     * progress during scaning process
     */
    int progress = 0;
    /**
     * isConected is flag we set during scaning process connection established to manage timer .
     */
    boolean isConected = false;
    /**
     * isDone flag used to check wheater exit called or not .
     */
    boolean isDone = false;
    /**
     * isAnimationCompleted flag set once the connection animation has finished
     */
    boolean isAnimationCompleted = false;
    /**
     * LeScanCallback object for call when scaning process started
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Legacy scan callback used below API 21; the system calls it for every advertisement, and
        // it passes on only those whose parsed UUIDs include a recognised service.
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {

            List<String> uuids = BleUtil.parseUuids(scanRecord);

            if (BleUtil.isServiceFound(uuids)) {
                // Outside given-controller mode any matching device counts; in that mode only the
                // address from the arguments is recorded.
                if (!isPairGivenController || deviceAddressToPair.equals(device.getAddress()))
                    manageRSSI(rssi, device);
            }
        }
    };
    /**
     * ScanCallback object used for scaning on API 21 and up
     */
    ScanCallback mScanCallback = null;

    /**
     * DeviceRssiMap object is used to store differrent rssi list of different device
     */
    DeviceRssiMap deviceRssiMap = new DeviceRssiMap();

    /**
     * isBusy is flag we set during scaning process for store rssi.
     */
    boolean isBusy = false;
    /**
     * isCal is flag we set during scaning process for calculating Rssi value .
     */
    boolean isCal = false;

    /**
     * Address whose averaged signal first crossed the threshold in CalculateRssiTimerTask; the
     * service connection uses it once the service is bound.
     */
    String deviceToConnect = null;

    /**
     * The thread is never started; CalculateRssiTimerTask calls run() directly, so this body
     * executes on the RSSI timer's own thread and cancels the timer that is running it.
     */
    private Thread stopTimers = new Thread(new Runnable() {
        @Override
        public void run() {
            // disconnect and close rssi timers
            if (calculateRssiTimer != null) {
                // Timer.cancel lets the task currently executing finish, and clearing both
                // references lets startRssiTimer create new ones on the next scan.
                calculateRssiTimer.cancel();
                calculateRssiTimerTask.cancel();
                calculateRssiTimer = null;
                calculateRssiTimerTask = null;
                Log.i(TAG, "Calculate Rssi timer stops");
            }
        }
    });

    /**
     * calculateRssiTimer Timer object for calculating average rssi
     */
    Timer calculateRssiTimer;
    /**
     * calculateRssiTimerTask Timer object for calculating RSsi of scanned device
     */
    CalculateRssiTimerTask calculateRssiTimerTask;

    /**
     * mBluetoothLeService ble service object
     */
    private BluetoothLeService mBluetoothLeService;

    /**
     * Code to manage Service lifecycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Only the service's LocalBinder is handled; any other binder leaves
            // mBluetoothLeService unset.
            if (service instanceof BluetoothLeService.LocalBinder) {
                BluetoothLeService.LocalBinder localBinder = (BluetoothLeService.LocalBinder) service;
                mBluetoothLeService = localBinder.getService();

                // An initialisation failure is only logged; the connect path below still runs.
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }

                // In given-controller mode the address passed in the arguments replaces whatever
                // the RSSI averaging picked.
                if (isPairGivenController) {
                    deviceToConnect = deviceAddressToPair;
                }

                // With no target, binding succeeds but nothing is queued or connected.
                if (deviceToConnect == null)
                    return;

                // scannedDevices holds every device reported by the scan callbacks; if none has
                // the target address nothing is queued, but connect is still called below.
                for (BluetoothDevice device : scannedDevices) {
                    if (!device.getAddress().equals(deviceToConnect))
                        continue;

                    String name = device.getName() == null ? "" : device.getName();
                    // The display suffix is the last four hex digits of the address with colons
                    // removed, joined to the advertised name by a dash, so a named device becomes
                    // name-XXXX.
                    String displayName = device.getAddress().replace(":", "");
                    // This assumes at least four characters remain once the colons are stripped.
                    displayName = displayName.substring(displayName.length() - 4, displayName.length());
                    if (name != null)
                        displayName = name + "-" + displayName;

                    // The controller name is the advertised name with "MelmeFen" removed.
                    String controllerName = name == null ? "" : name.replace("MelmeFen", "");

                    // The controller starts with empty strings and the fixed value -45 in its last
                    // three constructor arguments; its state is set to Connecting so other code
                    // sees it as pending.
                    MelmeFenController controller = new MelmeFenController(device, displayName, controllerName, "", "", -45);
                    controller.setConnectionStatus(MelmeFenController.ConnectionStatus.Connecting);

                    // Queued globally so the GATT receiver below can find this controller by
                    // address for service discovery and disconnect cleanup.
                    AppGlobal.pairedControllerQueue.add(controller);
                    Log.i(TAG, "Controller added to queue in CONNECTING state");
                }

                // The connect call goes to this fragment's bound service, but only runs when the
                // application-wide service reference is also set.
                if (AppGlobal.mBluetoothLeService != null)
                    mBluetoothLeService.connect(deviceToConnect);

                Log.e(TAG, "Device connect called");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called only when the service process is lost unexpectedly, not on unbindService.
            mBluetoothLeService = null;
        }
    };

    /**
     * int value ui animation value
     */
    int value = 0;

    /**
     * Builds the view, reads the pairing mode from the arguments and prepares Bluetooth through
     * setBLE; scanning itself waits until onResume, once permissions are known.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.proximity, container, false);

        proximityView = view.findViewById(R.id.proxomityView);

        turnOnBluetooth = view.findViewById(R.id.turnOnBluetooth);
        // The prompt hides itself straight after the request, and the adapter-state receiver shows
        // it again if the adapter turns off.
        turnOnBluetooth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothChecker.turnOnBluetooth(getContext());
                turnOnBluetooth.setVisibility(View.GONE);

            }
        });
        cancel = view.findViewById(R.id.cancel);
        done = view.findViewById(R.id.done);
        deviceConnected = view.findViewById(R.id.deviceConnected);
        infoLayout = view.findViewById(R.id.infoLayout);
        pairing = view.findViewById(R.id.pairing);
        imgConnected = view.findViewById(R.id.imgConnected);

        // The database adapter is used later by the GATT receiver to record disconnects by
        // address.
        db = new MelmeFenDBAdapter(getActivity());

        Bundle bundle = getArguments();//get all data from argument

        // Without arguments the fragment stays in scan-any-device mode with selectedTab 0.
        if (bundle != null) {
            isPairGivenController = bundle.getBoolean(PAIR_GIVEN_DEVICE);
            selectedTab = bundle.getInt(SELECTED_TAB);
            // Read unconditionally; the callbacks compare against it only when PAIR_GIVEN_DEVICE
            // was true.
            deviceAddressToPair = bundle.getString(DEVICE_ADDRESS);
            Log.i(TAG, "Pair given device");
        }

        // This has to run after turnOnBluetooth is looked up, because setBLE changes that view's
        // visibility.
        setBLE();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Setting up click callback
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);

        // Needs proximityView, which onCreateView has already assigned, to place the circle
        // centre.
        getTopBarHeight();

        // load animation
        loadAnimation();

    }

    /**
     * Shown from setBLE when Bluetooth is off; the turn-on button asks BluetoothChecker to enable
     * the adapter, and the state receiver later starts the scan once the adapter reports STATE_ON.
     */
    public void showEnableBluetoothDialog() {
        // ask user to turn on bluetooth
        AlertDialog.Builder enableDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
        enableDialog.setTitle(R.string.bluetooth_is_off);
        enableDialog.setMessage(R.string.please_turn_on_bluetooth);
        enableDialog.setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BluetoothChecker.turnOnBluetooth(getContext());
                turnOnBluetooth.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = enableDialog.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runtime permission results exist only from API 23, so older versions ignore this
        // callback.
        if (Build.VERSION.SDK_INT >= 23) {
            switch (requestCode) {
                case REQUEST_LOCATION_SERVICE:
                    // An empty result array, for example after an interrupted request, is ignored;
                    // only the first result is checked.
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // Starts scanning as soon as the location
                            // permission is granted.
                            startScanIfPermitted();
                        }
                    }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // set filter - broadcast to detect blutooth state
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with the unregister in onPause, so each resume registers the receiver exactly
        // once.
        getActivity().registerReceiver(mReceiver, filter);

        // start animation timers
        scheduleTimers();

        // register receiver to get data updated from BLE
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        // From API 31 scanning needs both BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier versions
        // need fine location. Without them no scan starts here, and the permission result or the
        // adapter-on broadcast starts it later.
        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                scanLeDevice(true);
            }
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //scan ble devices
                scanLeDevice(true);
            }
        }

    }

    // Starts scanning once the user has enabled bluetooth.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Check which request we're responding to
        if (requestCode == REQUEST_ENABLE_BT) {

            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                turnOnBluetooth.setVisibility(View.GONE);
                if (!mScanning) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            scanLeDevice(true);
                        }
                    } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        //scan ble devices
                        scanLeDevice(true);
                    }
                }
            }
        }
    }

    /**
     * Stops only the animation timers and receivers; the BLE scan and the RSSI timer keep running
     * until exit() or a connection stops them.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGattUpdateReceiver);
        stopProximityTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is bound through the application context, so the unbind must use the same
        // context.
        if (isServiceBound)
            getActivity().getApplicationContext().unbindService(mServiceConnection);
    }

    /**
     * Shared by the adapter-on broadcast and the permission result; it applies the same
     * per-version permission test as onResume before starting a scan.
     */
    private void startScanIfPermitted() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                scanLeDevice(true);
            }
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            scanLeDevice(true);
        }
    }

    /**
     * Cancels both Timer and TimerTask but keeps the references; scheduleTimers replaces them with
     * new instances on the next resume.
     */
    private void stopProximityTimers() {
        //stop timers
        if (circleTimer != null) {
            circleTimer.cancel();
        }
        if (animateTask != null) {
            animateTask.cancel();
        }

        if (arrowTimer != null) {
            arrowTimer.cancel();
        }
        if (animateArrowTask != null) {
            animateArrowTask.cancel();
        }
    }

    /**
     * Load animation from resource
     * to use in ui
     */
    private void loadAnimation() {
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        arrowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.arrow_animation);
    }

    /**
     * A cancelled Timer cannot be reused, so each resume builds new timers and tasks.
     */
    private void scheduleTimers() {
        //Setting up scheduled timers for circle and arrow animations
        circleTimer = new Timer();
        arrowTimer = new Timer();

        animateTask = new AnimateTask();
        animateArrowTask = new AnimateTaskArrow();

        // First circle step after 1 s, then one step every 4 ms.
        circleTimer.schedule(animateTask, 1000, 4);//animate circles
        // The arrow animation first plays after 2 s and then every 3 s.
        arrowTimer.schedule(animateArrowTask, 2000, 3000);//arrow animation
    }

    /**
     * Get top toolbar height
     * to set circle Y coordinate
     */
    private void getTopBarHeight() {
        // Resolves the theme's action bar height in pixels; if the attribute is missing, the
        // default 0 puts the circle centre at 0.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});

        actionBarHeight = (int) ta.getDimension(0, 0);
        center = actionBarHeight;
        // The circle's vertical centre sits at 1.7 action-bar heights, so a 56 px bar gives 95.2
        // px.
        center = 1.7f * center;
        proximityView.setCircleY(center);
    }

    private void done() {
        // Both the done button and AnimationTimerTask reach this, and the flag keeps a second
        // dialog from opening.
        if (!isShow) {
            isShow = true;
            showLawsAndUsageDialog();
        }
    }

    //show dialog to get user concern of usages
    private void showLawsAndUsageDialog() {
        // The fragment may already be detached when this is called from a timer callback, so the
        // activity is captured once and checked.
        Activity activity = getActivity();
        if (activity == null)
            return;

        // Posted to the UI thread because AnimationTimerTask also calls done() and the dialog must
        // be built there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Any exception while building or showing the dialog is swallowed, and then
                // neither the dialog nor exit() happens.
                try {
                    AlertDialog.Builder enableDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);

                    enableDialog.setTitle("Legal Notice");

                    enableDialog.setMessage("Please check applicable laws if lights are used on a local, state, or federal roadway.\n\nDo not operate the app while driving.");
                    enableDialog.setPositiveButton("I understand", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exit();
                        }
                    });

                    AlertDialog dialog = enableDialog.create();
                    // Not cancelable, so the only way out of the notice is the button, which leads
                    // to exit().
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Stops the scan, the RSSI and completion timers and the animation timers, then returns to
     * MainActivity on the tab that opened the wizard and finishes this activity.
     */
    private void exit() {
        // Set before the activity check, so the flag is raised even when the fragment is already
        // detached and nothing else runs.
        isDone = true;

        Activity activity = getActivity();
        if (activity == null)
            return;

        scanLeDevice(false);

        stopBleTimers();

        stopProximityTimers();

        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity instance and removes activities stacked above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(SELECTED_TAB, selectedTab);
        startActivity(intent);

        activity.finish();
    }

    @Override
    public void onClick(View view) {
        // The transaction is started for every click but committed only on the cancel path in
        // scan-any-device mode.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        int id = view.getId();
        if (id == R.id.cancel) {
            // In given-controller mode cancel simply closes the activity; otherwise it swaps in
            // the ConnectionCancel screen and adds the swap to the back stack so Back returns
            // here.
            if (isPairGivenController) {
                getActivity().finish();
            } else {
                transaction.replace(R.id.container, new ConnectionCancel());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        } else if (id == R.id.done) {
            done();
        }
    }

    //<--------------------------------------------BLE code starts---------------------------------------------------->
    private void setBLE() {
        //method to set ble code
        manageServiceData = new ManageServiceData(getActivity());

        // Filled by manageRSSI and read after binding to find the chosen device's name and
        // address.
        scannedDevices = new ArrayList<>();

        // Created on the thread running onCreateView, which is the main thread.
        mHandler = new Handler();

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);

        // getAdapter returns null when the hardware has no Bluetooth; scanLeDevice and
        // startBleService check for that before using it.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (!BluetoothChecker.isBluetoothSupported()) {
            new BluetoothDialog(getActivity()).showBluetoothNotAvailableDialog();
        } else {
            if (BluetoothChecker.isBluetoothEnabled()) {
                turnOnBluetooth.setVisibility(View.GONE);
            } else {
                turnOnBluetooth.setVisibility(View.VISIBLE);
                showEnableBluetoothDialog();
            }
        }

        // Shows a dialog if BLE is not supported on the device.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            new BluetoothDialog(getActivity()).showBluetoothNotAvailableDialog();
        }

        // ScanCallback exists only from API 21; below that mScanCallback stays null and
        // scanLeDevice uses the legacy callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setCallbackForAPI21OrUp();
        }
    }

    /**
     * Plain action strings; the receiver below compares each intent's action against these same
     * literals.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        //filter to connect ble to get updated data
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_CONNECTED");
        intentFilter.addAction("ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_DATA_AVAILABLE");

        return intentFilter;
    }

    private static IntentFilter makeProximityIntentFilter() {
        //filter to exit proximity
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EXIT_PROXIMITY);

        return intentFilter;
    }

    //receive is a receiver for BLE.
    public final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Receives local broadcasts while the fragment is resumed and relates each event to a
        // controller by the DEVICE_ADDRESS extra.
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // The extra may be absent; the services and data branches skip a null address, but the
            // disconnect branch passes it on as it is.
            String address = intent.getStringExtra("DEVICE_ADDRESS");

            if ("ACTION_GATT_CONNECTED".equals(action)) {
                // Setting this stops CalculateRssiTimerTask from averaging or updating progress
                // any further.
                isConected = true; //device connected
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                isConected = false;

                // The disconnect is recorded in the database for this address before the
                // controller is removed from the in-memory lists.
                db.disconnectWheelMarkerByDeviceAddress(address);

                // Breaking right after the removal ends the loop before the iterator moves on to
                // the next element.
                for (MelmeFenController controller : AppGlobal.melmefenControllers) {
                    if (controller.getBluetoothDevice().getAddress().equals(address)) {
                        AppGlobal.melmefenControllers.remove(controller);
                        Log.i(TAG, "ACTION_GATT_DISCONNECTED : Controller removed from list");
                        break;
                    }
                }
                // A refused or dropped controller leaves the queue too, or later scans skip it as still connecting.
                for (MelmeFenController controller : AppGlobal.pairedControllerQueue)
                    if (controller.getBluetoothDevice().getAddress().equals(address))
                        AppGlobal.pairedControllerQueue.remove(controller);

                Log.i(TAG, "Adpter and markers notified");
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Characteristic reads start for each queued controller with this address, using
                // that controller's own GATT handle.
                if (address != null) {
                    for (MelmeFenController controller : AppGlobal.pairedControllerQueue) {
                        if (controller.getBluetoothDevice().getAddress().equals(address))
                            manageServiceData.startCharRead(controller.getGatt());
                    }
                }
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                if (address != null) {
                    // Raw characteristic data is handed to ManageServiceData together with the
                    // address it came from.
                    manageServiceData.manageData(address, intent);
                }
            }
        }
    };

    /**
     * Starts or stops the BLE scan.
     *
     * @param enable true to start scaning, false to stop
     */
    private void scanLeDevice(final boolean enable) {
        //scan ble device
        //mobile device sense another device ble signal

        if (getActivity() == null)
            return;

        // Without BLE support, an adapter or Bluetooth enabled, the call does nothing, neither
        // starting nor stopping.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && mBluetoothAdapter != null && BluetoothChecker.isBluetoothEnabled()) {

            if (enable) {
                // Each new scan clears the packet counter and the RSSI history, so every device
                // needs 20 fresh samples before it is averaged.
                pkgCnt = 0;
                deviceRssiMap.clear();
                //Tracking timer init
                startRssiTimer();

                if (Build.VERSION.SDK_INT < 21) {
                    mScanning = true;
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                } else {
                    // On API 21+ a scan starts only when setBLE has created the callback; the
                    // scanner is fetched on each start.
                    if (mScanCallback != null) {
                        mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                        // Default settings with an empty filter list deliver every advertisement,
                        // and the callback does the service matching itself.
                        settings = new ScanSettings.Builder().build();
                        filters = new ArrayList<ScanFilter>();
                        mLEScanner.startScan(filters, settings, this.mScanCallback);
                    }
                }

            } else { // !enable
                mScanning = false;
                if (Build.VERSION.SDK_INT < 21) {
                    if (mBluetoothAdapter != null)
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                } else {
                    if (mLEScanner != null) {
                        // From API 31 stopScan needs the scan and connect permissions, so without
                        // them the scan is left running.
                        if (Build.VERSION.SDK_INT >= 31) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                mLEScanner.stopScan(mScanCallback);
                            }
                        } else {
                            mLEScanner.stopScan(mScanCallback);
                        }
                    }
                }
                Log.i(TAG, "Scan stops");
            }
        }
    }

    /**
     * Builds the API 21+ callback, which recognises a device either by a fixed byte sequence in
     * the raw record or by its advertised service UUIDs, then hands the signal strength to
     * manageRSSI.
     */
    private void setCallbackForAPI21OrUp() {
        //set callback for API 21 and up
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                StringBuffer stringBuffer = new StringBuffer();
                int i;
                // Turns the raw scan record into a lowercase hex string with two characters per
                // byte.
                for (i = 0; i < result.getScanRecord().getBytes().length; i++) {
                    String str = Integer.toHexString(result.getScanRecord().getBytes()[i] & 0xFF);
                    // Single-digit values get a leading zero so byte boundaries stay aligned, e.g.
                    // 0x0a becomes "0a" and not "a".
                    if (str.length() < 2) {
                        stringBuffer.append(0);
                    }
                    stringBuffer.append(str);
                }

                boolean isAdv = false;
                // A match anywhere in the record counts as a recognised device, even when the
                // parsed UUID list lacks the service.
                if (stringBuffer.toString().contains("458a713300004e37a4a45d8492586977")) {
                    isAdv = true;
                } else {
                    isAdv = BleUtil.isServiceFoundFromParcel(result.getScanRecord().getServiceUuids());

                }

                if (isAdv) {
                    // The same address restriction as the legacy callback applies in
                    // given-controller mode.
                    if (!isPairGivenController || deviceAddressToPair.equals(result.getDevice().getAddress()))
                        manageRSSI(result.getRssi(), result.getDevice());
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                // Batched results are only logged and never reach manageRSSI.
                for (ScanResult sr : results) {
                    Log.i("ScanResult - Results", sr.toString());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
            }
        };
    }

    /**
     * Called on the scan callback thread for every accepted advertisement; it records the device
     * and appends the reading to that address's history in deviceRssiMap.
     */
    private void manageRSSI(int rssi, BluetoothDevice device) {
        //called on scan call back
        Log.i(TAG, "manageRSSI : " + rssi);
        pkgCnt++;

        // The device is recorded and pkgCnt counted before the busy check, so a reading dropped
        // below still registers the device.
        if (!scannedDevices.contains(device))
            scannedDevices.add(device);

        // Plain boolean guard: a reading that arrives while a previous call is still updating the
        // map is discarded.
        if (isBusy)
            return;

        isBusy = true;

        // A known address gets the reading appended to its list; a new one gets a list holding
        // this single reading.
        if (deviceRssiMap.containsKey(device.getAddress())) {
            Set<Map.Entry<String, List<Integer>>> set = deviceRssiMap.entrySet();

            if (set == null) {
                isBusy = false;
                Log.i(TAG, "manageRSSI : Set is null");
                return;
            }

            for (Map.Entry<String, List<Integer>> entry : set) {
                if (entry.getKey().equals(device.getAddress())) {
                    // remove rssi value is list is greater than 20
                    if (entry.getValue().size() > 20)
                        entry.getValue().remove(0);
                    entry.getValue().add(rssi);
                }
            }
        } else {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow later add
            // and remove.
            List<Integer> rssiList = new ArrayList<Integer>(Arrays.asList(rssi));
            deviceRssiMap.put(device.getAddress(), rssiList);
        }

        isBusy = false;
    }

    /**
     * This is  Rssi timer method
     * which elapses every 500 ms
     */
    public void startRssiTimer() {
        // Cancelling the previous timer keeps repeated scans from stacking several averaging
        // tasks.
        if (calculateRssiTimer != null)
            calculateRssiTimer.cancel();
        calculateRssiTimer = new Timer();
        calculateRssiTimerTask = new CalculateRssiTimerTask();
        // First average after 1 s and then every 500 ms, on the timer's background thread.
        calculateRssiTimer.schedule(calculateRssiTimerTask, 1000, 500);
    }

    /**
     * Clamps the shared progress value to 0..100 and posts it to the proximity view; a value of
     * exactly 100 also switches to the connected UI, stops the scan and binds the service.
     */
    public void setProgress() {
        // set progress for progress bar

        if (progress < 0)
            progress = 0;
        if (progress > 100)
            progress = 100;

        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proximityView.setConnectionProgress(progress);

                // Only exactly 100 moves on to connection; an average of -76 gives 96 and keeps
                // scanning.
                if (progress == 100) {
                    resetUI();
                    scanLeDevice(false);
                    startBleService();
                }
            }
        });
    }

    /**
     * Replaces the scanning info with the connected message and check icon, disables cancel,
     * enables done, and after a 500 ms pause starts the completion animation.
     */
    private void resetUI() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hide info layout
                infoLayout.startAnimation(fadeOut);
                infoLayout.setVisibility(View.GONE);

                //show device connected layout
                deviceConnected.setVisibility(View.VISIBLE);
                deviceConnected.startAnimation(fadeIn);

                //show imgConnected and apply fade in animation
                imgConnected.setVisibility(View.VISIBLE);
                imgConnected.startAnimation(fadeIn);

                //changed connection text
                cancel.setAlpha(0.4f);
                // Once paired, cancel is disabled and done becomes the only way out.
                cancel.setEnabled(false);
                done.setAlpha(1f);
                done.setEnabled(true);
                pairing.setText(getResources().getString(R.string.paired));

                // set circle progress of proximity after 500 ms after connected
                Timer timer;
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        animateUiAfterConnection();
                    }
                };
                // One-shot delay; the completion animation then runs on its own 20 ms timer.
                timer.schedule(timerTask, 500);
            }
        });
    }

    private void animateUiAfterConnection() {
        animationTimer = new Timer();
        animationTimerTask = new AnimationTimerTask();
        // No initial delay and a 20 ms period, so the 100 steps of AnimationTimerTask take about
        // two seconds.
        animationTimer.schedule(animationTimerTask, 0, 20); // animate proximity after connection
    }

    /**
     * Cancels without clearing the references; stopTimers clears the RSSI ones when a connection
     * is found.
     */
    private void stopBleTimers() {
        // stop animation and calculate Rssi timer
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimerTask.cancel();
        }

        if (calculateRssiTimer != null) {
            calculateRssiTimer.cancel();
            calculateRssiTimerTask.cancel();
        }
        Log.i(TAG, "BLE timer stops");
    }

    private void startBleService() {

        // Binding happens only with BLE support and an enabled adapter; otherwise no connection is
        // attempted.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (mBluetoothAdapter != null && BluetoothChecker.isBluetoothEnabled()) {
                Intent gattServiceIntent = new Intent(getActivity(), BluetoothLeService.class);
                // BIND_AUTO_CREATE creates the service if it is not running, and
                // onServiceConnected then does the queueing and connecting.
                isServiceBound = getActivity().getApplicationContext().bindService(gattServiceIntent, mServiceConnection, getActivity().getApplicationContext().BIND_AUTO_CREATE);
                // This loop only logs device names and stops at the first null entry.
                for (BluetoothDevice device : scannedDevices) {
                    if (device == null) {
                        return;
                    } else {
                        if (device.getName() != null)
                            Log.i("Device type", device.getName());
                    }
                }

            }
        }
    }

    /**
     * Runs on circleTimer's thread and posts each circle step to the UI thread; once the fragment
     * is detached it cancels its own timer.
     */
    private class AnimateTask extends TimerTask {
        @Override
        public void run() {

            Activity activity = getActivity();
            if (activity != null) {
                // animate circle
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The view's maximum radius is read on the first tick and cached; zero
                        // means it has not been read yet, so a view reporting 0 is asked again
                        // every tick.
                        if (maxRad == 0)
                            maxRad = proximityView.getMaxRadius();

                        proximityView.animateCircle(cnt);
                        // Wraps to 0 once the step reaches maxRad, so the circle sweep repeats
                        // indefinitely.
                        cnt = cnt >= maxRad ? 0 : ++cnt;
                    }
                });
            } else {
                // A detached fragment has no activity to post to, so the animation stops itself.
                circleTimer.cancel();
            }
        }
    }

    private class AnimateTaskArrow extends TimerTask {

        @Override
        public void run() {

            if (getActivity() == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() { // animate arrow
                    // The arrow view is looked up on every run and the shared arrow animation
                    // restarted on it.
                    arrowView = proximityView.getArrow();
                    arrowView.startAnimation(arrowAnimation);
                }
            });
        }
    }

    /**
     * Every 500 ms averages each address's RSSI history; the first address whose average is -75 or
     * stronger becomes the connection target, and weaker averages only update the progress
     * display.
     */
    private class CalculateRssiTimerTask extends TimerTask {
        @Override
        public void run() {
            // isCal prevents overlapping passes, and isConected stops averaging once a device is
            // chosen or a GATT connection is reported.
            if (!isCal && !isConected) {
                isCal = true;
                // calculate Average rssi of device
                Set<Map.Entry<String, List<Integer>>> set = deviceRssiMap.entrySet();

                if (set == null) {
                    isCal = false;
                    Log.i(TAG, "CalculateRssiTimerTask : Set is null");
                    return;
                }

                // The map is read here on the timer thread while the scan callback thread may be
                // writing to it.
                for (Map.Entry<String, List<Integer>> entry : set) {
                    //Create a copy of value
                    List<Integer> currentList = new ArrayList<Integer>(entry.getValue());

                    // Averaging waits for 20 samples, so with the 21-sample cap only the most
                    // recent 20 or 21 readings count.
                    if (currentList.size() < 20) {
                        isCal = false;
                        continue;
                    }

                    int average = 0, sum = 0;

                    for (Integer val : currentList) {
                        if (val != null)
                            sum += val;
                    }

                    // Integer division truncates toward zero, so a sum of -1521 over 20 samples
                    // gives -76.
                    average = sum / currentList.size();

                    int len = entry.getKey().length();
                    // Logs only the last five characters of the address key.
                    Log.i(TAG, entry.getKey().substring(len - 5, len) + " Average : " + average);

                    // An average of -75 or stronger counts as close enough: progress is forced to
                    // 100, which makes setProgress start the connection.
                    if (average >= -75) {
                        // stop ble scan and call ble connection
                        isConected = true;
                        deviceToConnect = entry.getKey();
                        progress = 100;
                        setProgress();

                        // Calls run() directly, cancelling this RSSI timer from its own thread;
                        // the pass that is running still finishes.
                        if (!stopTimers.isAlive())
                            stopTimers.run();
                        Log.i("RSSI", "Device connected");
                    } else {
                        if (!isConected) {
                            // Each dB below -75 costs 4 points, so -80 gives 80 and -100 gives 0.
                            progress = 100 - ((Math.abs(average) - 75) * 4);
                            // Averages below -100 would give negative values, e.g. -110 gives -40,
                            // which is clamped to 0.
                            progress = Math.max(0, Math.min(100, progress));
                            setProgress();
                            Log.i("RSSI", "Device not connected");
                        }
                    }
                }
                isCal = false;
            }
        }
    }

    /**
     * Steps the completion value from its current value up to 100 every 20 ms on the UI thread,
     * then marks the animation complete and opens the legal notice.
     */
    private class AnimationTimerTask extends TimerTask {
        @Override
        public void run() {
            if (getActivity() == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (value >= 100) {
                        proximityView.connectionAnimationCompleted();
                        //cancel connection animation
                        if (animationTimer != null && animationTimerTask != null) {
                            animationTimer.cancel();
                            animationTimerTask.cancel();

                            animationTimer = null;
                            animationTimerTask = null;
                            isAnimationCompleted = true;
                        }
                        // Reached at the end of the animation; the isShow guard in done() keeps a
                        // second dialog from opening.
                        done();
                    } else {
                        // value is a field shared with the view, raised one step per tick until it
                        // reaches 100.
                        value = value + 1;
                        proximityView.setCircleValue(value);
                    }
                }
            });
        }
    }
}
