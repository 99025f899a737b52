/*
 * Edits one Bluetooth lighting controller's names and settings, choosing it by the device address
 * in the launching intent. onCreate finds the matching controller in AppGlobal.melmefenControllers
 * and shows or hides rows by its firmware revision and zone count. Toggles only change local flags
 * and icons until Save. Save updates the local database and then runs a chain in which each GATT
 * write or read after the first is issued by the receiver handling the previous step's broadcast:
 * names, settings and optional ramp mode are written, then read back into the controller object.
 * The service binding and both receivers exist only between onResume and onPause, so the chain
 * needs the screen to stay in front.
 */
package com.melmefen.snowglow;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.ble.BluetoothLeService;
import com.melmefen.snowglow.controller.command.manager.SetSmartSensorPattern;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.MyPatternView;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.service.RampModeService;

import java.util.List;

public class EditDeviceInfo extends BaseActivity implements View.OnClickListener {
	/**
	 * Key for the intent extra holding the address of the controller to edit; other screens must
	 * use it when launching this one.
	 */
	public static final String TAG = EditDeviceInfo.class.getSimpleName();
	public static final String DEVICE_ADDRESS = "DeviceAddress";
	public static final String RAMP_MODE_CHANGED = "RampModeChanged";
	/**
	 * Local copies of the controller's switches, loaded in setDeviceInfo and changed by the
	 * toggles; writeSettings and saveSmartSensorPattern read them when Save runs.
	 */
	boolean isAutoShutDown = false;
	boolean isBreak = false;
	boolean isFindVehicle = false;
	/**
	 * Both zones start as on, and stay that way when no smart sensor pattern is loaded from the
	 * database.
	 */
	boolean isSmartSensorZone1On = true;
	boolean isSmartSensorZone2On = true;
	boolean isRampModeOn = false;

	MelmeFenDBAdapter db;
	EditText controllerName, zone1Name, zone2Name;
	ImageView toggleAutoShutDown, toggleBreak, toggleFindVehicle,
			toggleZone1Sensor, toggleZone2Sensor, toggleRampMode;
	TextView save, cancel, lblZone2Name;
	MyPatternView zone1Pattern, zone2Pattern;
	/**
	 * Stays null when no controller in AppGlobal matches the address; validateFields and
	 * startEditInfo then stop Save before any Bluetooth call.
	 */
	MelmeFenController controller = null;
	/**
	 * Patterns shown in the two zone previews, loaded from the database and replaced by
	 * onActivityResult after the pattern editor returns.
	 */
	private volatile WavePatternHolder pattern1, pattern2;
	List<WavePatternHolder> patterns;
	RelativeLayout zone1SensorLayout, zone2SensorLayout;
	FrameLayout zone1PatternLayout, zone2PatternLayout;
	LinearLayout fullSmartSensorLayout, fullEnableBreakSensorLayout,
			rampModeLayout, autoShutDownLayout;
	View zone2Line;
	String deviceAddress = null;
	SetSmartSensorPattern setSmartSensorPattern;

	private BluetoothLeService mBluetoothLeService;
	/**
	 * Receives the Bluetooth service from the binding made in onResume; mBluetoothLeService is
	 * null until it connects and after it disconnects.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			if (service instanceof BluetoothLeService.LocalBinder) {
				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
						.getService();
				// A failed initialize is only logged, and the service reference is kept anyway.
				if (!mBluetoothLeService.initialize()) {
					Log.e(TAG, "Unable to initialize Bluetooth");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Looks up every view, sends all clicks to onClick, and loads the chosen controller's values
	 * into the form; with no intent, deviceAddress stays null and nothing is filled in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_device_info);
		toggleAutoShutDown = (ImageView) findViewById(R.id.toggleAutoShutDown);
		toggleBreak = (ImageView) findViewById(R.id.toggleEnableBreak);
		toggleFindVehicle = (ImageView) findViewById(R.id.toggleFindMyVehicle);
		toggleZone1Sensor = (ImageView) findViewById(R.id.toggleZone1Sensor);
		toggleZone2Sensor = (ImageView) findViewById(R.id.toggleZone2Sensor);
		toggleRampMode = (ImageView) findViewById(R.id.toggleRampMode);
		controllerName = (EditText) findViewById(R.id.controllerName);
		zone1Name = (EditText) findViewById(R.id.zone1Name);
		zone2Name = (EditText) findViewById(R.id.zone2Name);
		lblZone2Name = (TextView) findViewById(R.id.lblZone2Name);
		zone2Line = findViewById(R.id.zone2Line);
		zone1Pattern = (MyPatternView) findViewById(R.id.zone1pattern);
		zone2Pattern = (MyPatternView) findViewById(R.id.zone2pattern);
		zone1SensorLayout = (RelativeLayout) findViewById(R.id.zone1SensorLayout);
		zone2SensorLayout = (RelativeLayout) findViewById(R.id.zone2SensorLayout);
		zone1PatternLayout = (FrameLayout) findViewById(R.id.zone1PatternLayout);
		zone2PatternLayout = (FrameLayout) findViewById(R.id.zone2PatternLayout);
		fullSmartSensorLayout = (LinearLayout) findViewById(R.id.fullSmartSensorLayout);
		fullEnableBreakSensorLayout = (LinearLayout) findViewById(R.id.fullEnableBreakSensorLayout);
		rampModeLayout = (LinearLayout) findViewById(R.id.rampModeLayout);
		autoShutDownLayout = (LinearLayout) findViewById(R.id.autoShutDownLayout);

		cancel = (TextView) findViewById(R.id.cancel);
		save = (TextView) findViewById(R.id.save);
		toggleAutoShutDown.setOnClickListener(this);
		toggleBreak.setOnClickListener(this);
		toggleFindVehicle.setOnClickListener(this);
		toggleZone1Sensor.setOnClickListener(this);
		toggleZone2Sensor.setOnClickListener(this);
		toggleRampMode.setOnClickListener(this);
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
		zone1PatternLayout.setOnClickListener(this);
		zone2PatternLayout.setOnClickListener(this);
		
		db = new MelmeFenDBAdapter(this);
		setSmartSensorPattern = new SetSmartSensorPattern(this);
		

		Intent intent = getIntent();
		if (intent != null) {
			deviceAddress = intent.getStringExtra(DEVICE_ADDRESS);
			setDeviceInfo(deviceAddress);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent gattServiceIntent = new Intent(EditDeviceInfo.this,
				BluetoothLeService.class);
		// Binding goes through the application context, so onPause must unbind through the same
		// context.
		getApplicationContext().bindService(gattServiceIntent,
				mServiceConnection, Context.BIND_AUTO_CREATE);

		// Registered here and removed in onPause, so broadcasts arriving while the screen is
		// paused are lost, including steps of a running save chain.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				editInfoBroadCastReciever, makeIntentFilter());

		// RAMP_MODE_CHANGED makes the toggle re-read ramp mode from the controller object.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				rampModeBroadcastReceiver, new IntentFilter(RAMP_MODE_CHANGED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				editInfoBroadCastReciever);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				rampModeBroadcastReceiver);
		getApplicationContext().unbindService(mServiceConnection);
	}

	/**
	 * Actions sent by the Bluetooth layer: a completed write arrives as ControllerInfoChanged and
	 * a completed read as ACTION_DATA_AVAILABLE.
	 */
	private IntentFilter makeIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ControllerInfoChanged");
		intentFilter.addAction("ACTION_DATA_AVAILABLE");
		intentFilter.addAction("SettingChanged");
		return intentFilter;
	}

	private void setDeviceInfo(String address) {
		// Uses the first controller whose Bluetooth address equals the given one; if none matches,
		// the form stays empty and controller stays null.
		for (MelmeFenController deviceController : AppGlobal.melmefenControllers) {
			if (!deviceController.getBluetoothDevice().getAddress()
					.equals(address))
				continue;

			controllerName.setText(deviceController.getControllerName());
			zone1Name.setText(deviceController.getZone1Name());
			zone2Name.setText(deviceController.getZone2Name());

			isRampModeOn = deviceController.isRampModeOn();
			isBreak = deviceController.isBreakEnabled();
			isAutoShutDown = deviceController.isAutoOff();
			isFindVehicle = deviceController.isFindMyVehicle();

			toggleRampMode.setImageResource(isRampModeOn ? R.drawable.switch_on
					: R.drawable.switch_off);
			toggleBreak.setImageResource(isBreak ? R.drawable.switch_on
					: R.drawable.switch_off);
			toggleAutoShutDown
					.setImageResource(isAutoShutDown ? R.drawable.switch_on
							: R.drawable.switch_off);
			toggleFindVehicle.setImageResource(isFindVehicle ? R.drawable.switch_on
					: R.drawable.switch_off);

			// Ramp mode stays hidden unless the firmware's low four bits equal 9.
			rampModeLayout.setVisibility(View.GONE);

			// if firmware with brake
			if (deviceController.getFirmwareRevision() < 16) {
				// Revisions below 16 show the brake row, except for controller type code 2, and
				// never the smart sensor row.
				if (deviceController.getControllerTypeCode() == 2)
					fullEnableBreakSensorLayout.setVisibility(View.GONE);
				else
					fullEnableBreakSensorLayout.setVisibility(View.VISIBLE);

				fullSmartSensorLayout.setVisibility(View.GONE);
			} else {
				// Only the low four bits are tested here; revision 25 (0x19) gives 9, so ramp mode
				// shows while auto shut down, brake and smart sensor rows hide.
				if (((byte) (deviceController.getFirmwareRevision() & 0x0F)) == 9) {
					rampModeLayout.setVisibility(View.VISIBLE);
					autoShutDownLayout.setVisibility(View.GONE);
					fullEnableBreakSensorLayout.setVisibility(View.GONE);
					fullSmartSensorLayout.setVisibility(View.GONE);
				} else if (deviceController.getFirmwareRevision() == 24
						|| deviceController.getFirmwareRevision() == 24) {
					fullSmartSensorLayout.setVisibility(View.GONE);
					fullEnableBreakSensorLayout.setVisibility(View.GONE);
				} else {

					fullSmartSensorLayout.setVisibility(View.VISIBLE);
					fullEnableBreakSensorLayout.setVisibility(View.GONE);

					setSmartSensorLayout();
				}
			}

			// Single-zone controllers hide the zone 2 name, and for any revision other than 24 the
			// smart sensor area is rebuilt for one zone, overriding what setSmartSensorLayout
			// showed.
			if (deviceController.getTotalZone() == 1) {
				lblZone2Name.setVisibility(View.GONE);
				zone2Name.setVisibility(View.GONE);
				zone2Line.setVisibility(View.GONE);
				if (deviceController.getFirmwareRevision() == 24
						|| deviceController.getFirmwareRevision() == 24) {
					// No need to do anything
				} else {
					setSmartSensorLayoutForSingleZoneController();
				}
			}

			controller = deviceController;
			break;
		}
	}
	
	/**
	 * Sizes both sensor boxes to the grid image's width, then loads this device's stored patterns;
	 * with fewer than two the toggles and previews keep their defaults.
	 */
	private void setSmartSensorLayout() {
		int width = getResources().getDrawable(R.drawable.grid).getIntrinsicWidth();
		zone1SensorLayout.getLayoutParams().width = width;
		zone2SensorLayout.getLayoutParams().width = width;

		patterns = db.getSmartSensorWavePatterns(deviceAddress);
		if (patterns != null && patterns.size() >= 2) {
			pattern1 = patterns.get(0);
			pattern2 = patterns.get(1);

			isSmartSensorZone1On = pattern1.isSmartSensorStatus();
			isSmartSensorZone2On = pattern2.isSmartSensorStatus();

			toggleZone1Sensor
					.setImageResource(isSmartSensorZone1On ? R.drawable.switch_on
							: R.drawable.switch_off);
			toggleZone2Sensor
					.setImageResource(isSmartSensorZone2On ? R.drawable.switch_on
							: R.drawable.switch_off);

			zone1Pattern.setBasePattern(pattern1);
			// A switched-off zone keeps its pattern but shows an empty color list, so turning it
			// back on can restore the preview from pattern1.
			if (!isSmartSensorZone1On) {
				zone1Pattern.setColors(new int[] {});
			}

			zone2Pattern.setBasePattern(pattern2);
			if (!isSmartSensorZone2On) {
				zone2Pattern.setColors(new int[] {});
			}
		}
	}

	/**
	 * Same as setSmartSensorLayout for one zone: zone 2 boxes are hidden and only the first stored
	 * pattern is used; an empty or null list leaves zone 1 at its defaults.
	 */
	private void setSmartSensorLayoutForSingleZoneController() {
		int width = getResources().getDrawable(R.drawable.grid).getIntrinsicWidth();
		zone1SensorLayout.getLayoutParams().width = width;
		zone2SensorLayout.setVisibility(View.GONE);
		zone2PatternLayout.setVisibility(View.GONE);

		patterns = db.getSmartSensorWavePatterns(deviceAddress);
		if (patterns == null || patterns.size() == 0)
			return;

		pattern1 = patterns.get(0);
		isSmartSensorZone1On = pattern1.isSmartSensorStatus();

		toggleZone1Sensor
				.setImageResource(isSmartSensorZone1On ? R.drawable.switch_on
						: R.drawable.switch_off);

		zone1Pattern.setBasePattern(pattern1);
		if (!isSmartSensorZone1On)
			zone1Pattern.setColors(new int[] {});
	}

	private void switchAutoShutDown() {
		isAutoShutDown = !isAutoShutDown;
		toggleAutoShutDown.setImageResource(isAutoShutDown ? R.drawable.switch_on
				: R.drawable.switch_off);
	}

	private void switchEnableBreak() {
		isBreak = !isBreak;
		toggleBreak
				.setImageResource(isBreak ? R.drawable.switch_on
						: R.drawable.switch_off);
	}

	private void switchFindMyVehicle() {
		isFindVehicle = !isFindVehicle;
		toggleFindVehicle
				.setImageResource(isFindVehicle ? R.drawable.switch_on
						: R.drawable.switch_off);
	}

	/**
	 * Turning ramp mode on needs the user to accept this dialog; CANCEL leaves the flag unchanged.
	 */
	private void showRampModeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_DARK);
		builder.setTitle("ALERT");
		builder.setMessage(R.string.ramp_mode_alert);
		builder.setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchRampMode();
			}
		}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Unlike the other toggles, this changes the shared controller object at once, before Save:
	 * the start time is the current time in milliseconds when on and 0 when off.
	 */
	private void switchRampMode() {
		isRampModeOn = !isRampModeOn;
		toggleRampMode.setImageResource(isRampModeOn ? R.drawable.switch_on
				: R.drawable.switch_off);

		if (controller != null) {
			controller.setRampModeOn(isRampModeOn);
			controller.setRampModeOnStartTime(isRampModeOn ? System
					.currentTimeMillis() : 0);
		}

	}

	private void switchSmartSensorZone1() {
		isSmartSensorZone1On = !isSmartSensorZone1On;
		toggleZone1Sensor
				.setImageResource(isSmartSensorZone1On ? R.drawable.switch_on
						: R.drawable.switch_off);

		// Turning on re-applies the base pattern, which brings back the colors cleared when it was
		// turned off.
		if (isSmartSensorZone1On)
			zone1Pattern.setBasePattern(pattern1);
		else
			zone1Pattern.setColors(new int[] {});
	}

	private void switchSmartSensorZone2() {
		isSmartSensorZone2On = !isSmartSensorZone2On;
		toggleZone2Sensor
				.setImageResource(isSmartSensorZone2On ? R.drawable.switch_on
						: R.drawable.switch_off);

		if (isSmartSensorZone2On)
			zone2Pattern.setBasePattern(pattern2);
		else
			zone2Pattern.setColors(new int[] {});
	}

	/**
	 * Runs each step of the save chain: broadcasts for other devices are dropped, then the action
	 * decides whether a write or a read has just finished.
	 */
	BroadcastReceiver editInfoBroadCastReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final String characteristicUuid = intent
					.getStringExtra("CHARACTERISTIC_UUID");
			final String address = intent
					.getStringExtra("DEVICE_ADDRESS");

			if (address == null || !address.equals(deviceAddress))
				return;

			for (MelmeFenController deviceController : AppGlobal.melmefenControllers) {
				if (!deviceController.getBluetoothDevice().getAddress()
						.equals(address))
					continue;

				// Any other action in the filter matches no case and does nothing.
				switch (action) {
				case "ControllerInfoChanged":

					manageEditInfo(characteristicUuid);
					break;

				case "ACTION_DATA_AVAILABLE":
					String data = intent
							.getStringExtra("EXTRA_DATA");
					byte[] byteData = intent
							.getByteArrayExtra("BYTE_DATA");
					manageReadInfo(characteristicUuid, data, byteData);

					break;
				}
			}
		}
	};

	BroadcastReceiver rampModeBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Copies ramp mode back from the controller object, so the toggle matches changes made
			// elsewhere.
			isRampModeOn = controller.isRampModeOn();
			toggleRampMode.setImageResource(isRampModeOn ? R.drawable.switch_on
					: R.drawable.switch_off);
			Log.i(TAG, "Ramp mode boadcast received");
		}
	};

	/**
	 * Builds the seven-byte settings value and writes it as the next step of the chain. Examples:
	 * revision 12 with brake on gives byte 0 = 1; revision 20 with zone 1 on and zone 2 off gives
	 * 1, zone 2 alone 2, both 3, neither 0.
	 */
	private void writeSettings() {		
		// Byte 0 carries the brake / smart sensor zone state, bytes 1-2 the auto shut down
		int enable_break = 0;
		
		
		// Below revision 16, byte 0 is the brake switch; from 16 on it is built from the smart
		// sensor zones unless the low four bits are 8.
		if (controller.getFirmwareRevision() < 16) {
			enable_break = isBreak ? 1 : 0;
		} else {
			// If FirmwareVersion == 0x8 then brake_on is enable always.
			if ((controller.getFirmwareRevision() & 0x0F) == 8) {
				enable_break = 1;
			}
			// Both smart sensor zones on
			else if (isSmartSensorZone1On && isSmartSensorZone2On) {
				enable_break = 3;
			}
			// Only one smart sensor zone on
			else if (isSmartSensorZone1On || isSmartSensorZone2On) {
				enable_break = isSmartSensorZone1On ? 1 : 2;
			} else {
				enable_break = 0;
			}			
		}

		byte[] byteValue;

		// With auto shut down on, bytes 1 and 2 are 44 and 1; otherwise every byte after byte 0 is
		// zero.
		if (isAutoShutDown) {
			byteValue = new byte[] { (byte) enable_break, 44, 1, 0, 0, 0, 0 };
		} else {
			byteValue = new byte[] { (byte) enable_break, 0, 0, 0, 0, 0, 0 };
		}
		// Its completion arrives as ControllerInfoChanged for this characteristic and is handled
		// in manageEditInfo.
		mBluetoothLeService.manageWriteChar("458A7133-0003-4E37-A4A4-5D8492586977", byteValue,
				controller.getGatt());
	}

	/**
	 * Checks the form before Save: a matched controller, a non-blank controller name and zone 1
	 * name, and a zone 2 name unless the firmware's low four bits are 8.
	 */
	private boolean validateFields() {
		if (controller == null)
			return false;

		String cName = controllerName.getText().toString().trim();
		if (cName.equals("")) {
			showToast("Please enter controller name");
			return false;
		}

		String zName = zone1Name.getText().toString().trim();
		if (zName.equals("")) {
			showToast("Please enter Zone 1 name");
			return false;
		}
		byte fw = (byte) (controller.getFirmwareRevision() & 0x0F);
		if (fw != 8) {
			zName = zone2Name.getText().toString().trim();
			if (zName.equals("")) {
				showToast("Please enter Zone 2 name");
				return false;
			}
		}

		return true;
	}

	/**
	 * Write half of the chain: each finished write starts the next. Order is controller name, zone
	 * 1 name, zone 2 name (skipped when the low four bits are 8), settings, ramp mode (only when
	 * they are 9), then a read of the controller name.
	 */
	private void manageEditInfo(String characteristicId) {
		switch (characteristicId) {
		case "458A7133-0002-4E37-A4A4-5D8492586977":
			Log.i(TAG, "Controller name write success");
			mBluetoothLeService.manageWriteChar(
					"458A7133-0006-4E37-A4A4-5D8492586977", zone1Name.getText().toString()
							.trim(), controller.getGatt());
			break;
		case "458A7133-0006-4E37-A4A4-5D8492586977":
			Log.i(TAG, "Zone 1 name write success");
			if ((controller.getFirmwareRevision() & 0x0F) == 8) {
				writeSettings();
			}else{
				mBluetoothLeService.manageWriteChar(
						"458A7133-0007-4E37-A4A4-5D8492586977",
						zone2Name.getText().toString().trim(),
						controller.getGatt());
			}
			break;
		case "458A7133-0007-4E37-A4A4-5D8492586977":
			Log.i(TAG,"Zone 2 name write success");
			writeSettings();
			break;
		case "458A7133-0003-4E37-A4A4-5D8492586977":
			Log.i(TAG, "Setting write success");
			// The four-byte ramp mode value is written only on this firmware; when ramp mode is
			// off, all four bytes are zero.
			if (((byte) (controller.getFirmwareRevision() & 0x0F)) == 9) {
				mBluetoothLeService
						.manageWriteChar(
								"458A7133-0005-4E37-A4A4-5D8492586977",
								isRampModeOn ? new byte[] { 'T', (byte) '\03',
										'\0', '\0' } : new byte[] { '\0',
										'\0', '\0', '\0' }, controller.getGatt());
			} else {
				// Other firmware skips the ramp mode write and goes straight to reading back the
				// controller name.
				mBluetoothLeService.manageReadChracteristic(
						"458A7133-0002-4E37-A4A4-5D8492586977", controller.getGatt());
			}
			break;
		case "458A7133-0005-4E37-A4A4-5D8492586977":
			Log.i(TAG, "Ramp mode write success");
			mBluetoothLeService.manageReadChracteristic(
					"458A7133-0002-4E37-A4A4-5D8492586977", controller.getGatt());
			break;
		default:
			break;
		}
	}

	/**
	 * Read half of the chain: controller name, settings, zone 1 name, then zone 2 name, each
	 * stored on the controller object before the next read. A null string is stored as empty.
	 */
	private void manageReadInfo(String characteristicId, String data,
			byte[] byteValue) {
		switch (characteristicId) {
		case "458A7133-0002-4E37-A4A4-5D8492586977":
			Log.i(TAG, "ControllerName : " + (data != null ? data : "Empty"));

			controller.setControllerName(data == null ? "" : data);
			mBluetoothLeService.manageReadChracteristic("458A7133-0003-4E37-A4A4-5D8492586977",
					controller.getGatt());
			break;
		case "458A7133-0006-4E37-A4A4-5D8492586977":
			Log.i(TAG, "Zone 1 name : " + (data != null ? data : "Empty"));
			controller.setZone1Name(data == null ? "" : data);
			// Firmware with low four bits 8 stops after zone 1: the list is told to refresh and
			// the screen closes.
			if ((byte) (controller.getFirmwareRevision() & 0x0F) == 8) {
				LocalBroadcastManager.getInstance(this).sendBroadcast(
						new Intent("NotifyAdapter"));
				Log.i(TAG, "Adapter notified");
				close();
			} else {
				mBluetoothLeService.manageReadChracteristic("458A7133-0007-4E37-A4A4-5D8492586977",
						controller.getGatt());
			}
			break;
		case "458A7133-0003-4E37-A4A4-5D8492586977":
			Log.i(TAG, " Setting : " + (byteValue != null ? byteValue.toString() : "Empty"));
			// A null settings value leaves brake and auto shut down unchanged; otherwise any
			// nonzero byte counts as on.
			if (byteValue != null) {
				controller.setBreakEnabled(byteValue[0] == 0 ? false : true);
				controller.setAutoOff(byteValue[1] == 0 ? false : true);
			}
			mBluetoothLeService.manageReadChracteristic("458A7133-0006-4E37-A4A4-5D8492586977",
					controller.getGatt());

			break;
		case "458A7133-0007-4E37-A4A4-5D8492586977":
			Log.i(TAG, "Zone 2 name : " + (data != null ? data : "Empty"));
			controller.setZone2Name(data == null ? "" : data);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("NotifyAdapter"));
			Log.i(TAG, "Adapter notified");
			// The last read hands over to saveSmartSensorPattern, which decides whether to close
			// or send patterns.
			saveSmartSensorPattern();
			break;
		default:
			break;
		}
	}

	/**
	 * First step of the save chain; everything after it is driven by the broadcasts handled in
	 * editInfoBroadCastReciever.
	 */
	private void startEditInfo() {
		if (controller != null) {			
			mBluetoothLeService.manageWriteChar("458A7133-0002-4E37-A4A4-5D8492586977", controllerName.getText().toString()
					.trim(), controller.getGatt());
		}
	}

	/**
	 * The editor receives only the pattern id; the pattern itself is passed through
	 * AppGlobal.smartSensorPatternHolder, set just before this call.
	 */
	private void openSmartSensorPatternEditor(int requestCode, int patternId) {
		Intent intent = new Intent(this, SmartSensorPattern.class);
		intent.putExtra("WavePatternId", patternId);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked; a non-null shared holder after request 101 or 102
		// replaces that zone's pattern with a new holder built from it.
		if (AppGlobal.smartSensorPatternHolder != null) {
			if (requestCode == 101) {
				pattern1 = new WavePatternHolder(
						AppGlobal.smartSensorPatternHolder);
				zone1Pattern.setBasePattern(pattern1);
			} else if (requestCode == 102) {
				pattern2 = new WavePatternHolder(
						AppGlobal.smartSensorPatternHolder);
				zone2Pattern.setBasePattern(pattern2);
			}
		}
	}

	/**
	 * This is the last step of the save chain. Revision 17 with one zone sends only pattern 1.
	 * Revisions below 16, low nibble 9 and low nibble 8 just close, and the ramp mode service
	 * starts only when ramp mode is on. Other revisions save the loaded patterns locally and send them
	 * to the controller.
	 */
	private void saveSmartSensorPattern() {

		/** If there is only one pattern. */
		if (controller.getFirmwareRevision() == 17
				&& controller.getTotalZone() == 1) {
			// Revision 17 (0x11) with one zone stores and sends only pattern1, with no second
			// pattern.
			pattern1.setSmartSensorStatus(isSmartSensorZone1On);

			db.updateSmartSensorWavePattern(pattern1);

			setSmartSensorPattern.setSmartSensorPattern(pattern1, null, controller
					.getGatt());
		} else {

			// These tests run in order, so revision 9 is caught by the below-16 test and closes
			// without starting the ramp mode service.
			if (controller.getFirmwareRevision() < 16) {
				close();
			} else if (((byte) (controller.getFirmwareRevision() & 0x0F)) == 9) {
				if (isRampModeOn) {
					startService(new Intent(this, RampModeService.class));
				}
				close();
			} else if ((controller.getFirmwareRevision() & 0x0F) == 8) {
				close();
			} else {
				pattern1.setSmartSensorStatus(isSmartSensorZone1On);
				// pattern2 can be null when only one stored pattern was loaded; pattern1 is sent
				// alone in that case.
				if (pattern2 != null)
					pattern2.setSmartSensorStatus(isSmartSensorZone2On);

				db.updateSmartSensorWavePattern(pattern1);
				if (pattern2 != null)
					db.updateSmartSensorWavePattern(pattern2);

				setSmartSensorPattern.setSmartSensorPattern(pattern1, pattern2,
						controller.getGatt());			
			}
		}
	}

	public void close() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			// Clears the shared holder so a pattern left by the editor is not picked up later.
			AppGlobal.smartSensorPatternHolder = null;
			finish();
			break;
		case R.id.save:
			// On success the local records are updated, the find-my-vehicle flag is applied to the
			// controller, and the Bluetooth chain starts; the screen closes only when the chain
			// ends.
			if (!validateFields() || controller == null)
				return;

			if(deviceAddress != null){
				db.manageFindMyVehicleSetting(controller.getBluetoothDevice().getAddress(), isFindVehicle);
				db.switchLocation(deviceAddress, isFindVehicle);
				db.updateLocationName(deviceAddress, controllerName.getText().toString().trim());
			}
			
			AppGlobal.smartSensorPatternHolder = null;
			controller.setFindMyVehicle(isFindVehicle);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("UpdateMarkers"));
			startEditInfo();
			break;
		case R.id.toggleAutoShutDown:
			switchAutoShutDown();
			break;
		case R.id.toggleEnableBreak:
			switchEnableBreak();
			break;
		case R.id.toggleFindMyVehicle:
			switchFindMyVehicle();
			break;
		case R.id.toggleRampMode:
			// Only switching on asks for confirmation; switching off applies at once.
			if (!isRampModeOn)
				showRampModeAlert();
			else
				switchRampMode();
			break;
		case R.id.toggleZone1Sensor:
			switchSmartSensorZone1();
			break;
		case R.id.toggleZone2Sensor:
			switchSmartSensorZone2();
			break;
		case R.id.zone1PatternLayout:
			// Clicks on a switched-off zone or one with no loaded pattern are ignored.
			if (!isSmartSensorZone1On)
				return;

			if (pattern1 == null)
				return;

			// Shares the current pattern with the editor through the global holder;
			// onActivityResult reads it back by request code 101 for zone 1 or 102 for zone 2.
			AppGlobal.smartSensorPatternHolder = pattern1;

			openSmartSensorPatternEditor(101, pattern1.getId());
			break;
		case R.id.zone2PatternLayout:
			if (!isSmartSensorZone2On)
				return;

			if (pattern2 == null)
				return;

			AppGlobal.smartSensorPatternHolder = pattern2;

			openSmartSensorPatternEditor(102, pattern2.getId());
			break;
		default:
			break;
		}
	}
}
