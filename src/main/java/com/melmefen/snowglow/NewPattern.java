/*
 * Screen for creating or editing a wave pattern: the user picks a base pattern from a list, sets
 * speed and brightness with two seek bars, chooses colors, and saves the result to the local
 * database. The intent's "Action" extra decides the mode: a new pattern starts on a random base
 * pattern, while an edit loads the stored pattern by id. When the edited pattern is the one
 * currently playing, pattern and seek-bar changes are encoded by PatternModel and sent through
 * SendRgbAnimation. Leaving without saving resends the payload captured at load time. The
 * Bluetooth service is bound only while the screen is resumed, and every send is skipped while it
 * is not connected.
 */
package com.melmefen.snowglow;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.primitives.Ints;
import com.melmefen.snowglow.adapters.BasicPatternListAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.ble.BluetoothLeService;
import com.melmefen.snowglow.controller.command.manager.SendRgbAnimation;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.MusicMultiColorView;
import com.melmefen.snowglow.graphics.MyPatternView;
import com.melmefen.snowglow.graphics.NewPatternColorsView;
import com.melmefen.snowglow.helper.BasePatternUI;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.util.BasicPattern;
import com.melmefen.snowglow.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewPattern extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
    private final String TAG = NewPattern.class.getSimpleName();

	NewPatternColorsView newPatternColorsView;
	MyPatternView myPatternView;
	MusicMultiColorView multiColorView;
	SeekBar speedBar, brightnessBar;

	ScrollView scrollView;
	ListView basicPatternList;

	/**
	 * Base name of the pattern on screen, set by setPattern and written into the saved pattern.
	 */
	String patternType;

	private ImageView ivInputClear;
	EditText title;
	BasicPatternListAdapter adapter;
	ImageView back;
	TextView save;

	public static String ACTION_NEW = "New";
	public static String ACTION_EDIT = "Edit";
	public static String IS_CURRENT_ANIMATION = "CurrentAnimation";
	/**
	 * Copy of the "Action" extra, compared case-insensitively against ACTION_NEW and ACTION_EDIT.
	 */
	String action;

	int patternId;
	/**
	 * Stored pattern being edited; stays null for a new pattern.
	 */
	WavePatternHolder selectedPattern;
	MelmeFenDBAdapter db;
	SendRgbAnimation sendRgbAnimation;
	/**
	 * Null until the service connects and again after it disconnects; live sends check it first.
	 */
	private BluetoothLeService mBluetoothLeService;
	/**
	 * True only when editing the animation currently playing (from IS_CURRENT_ANIMATION); every
	 * live send is gated on it.
	 */
	boolean isCurAnim = false;

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
									   IBinder service) {
			// Only a LocalBinder from BluetoothLeService is accepted; any other binder leaves the
			// field unchanged.
			if (service instanceof BluetoothLeService.LocalBinder) {
				BluetoothLeService.LocalBinder myBinder = (BluetoothLeService.LocalBinder) service;
				mBluetoothLeService = myBinder.getService();
				// A failed initialize is only logged; the service reference stays set.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_pattern);

		db = new MelmeFenDBAdapter(this);

		sendRgbAnimation = new SendRgbAnimation();

		random = new Random();
		newPatternColorsView = (NewPatternColorsView) findViewById(R.id.newPatternColor);
		myPatternView = (MyPatternView) findViewById(R.id.myPattern);
		multiColorView = (MusicMultiColorView) findViewById(R.id.colorSectors);
		speedBar = (SeekBar) findViewById(R.id.speedBar);
		brightnessBar = (SeekBar) findViewById(R.id.brightnessBar);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		basicPatternList = (ListView) findViewById(R.id.basicPatternListView);
		back = (ImageView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		title = (EditText) findViewById(R.id.title);
		ivInputClear = findViewById(R.id.ivInputClear);

		// set dynamic font to title
		Typeface custom_font = Typeface
				.createFromAsset(getAssets(),
						"fonts/Roboto-Light.ttf");
		title.setTypeface(custom_font);

		back.setOnClickListener(this);
		save.setOnClickListener(this);
		speedBar.setOnSeekBarChangeListener(this);
		brightnessBar.setOnSeekBarChangeListener(this);

		adapter = new BasicPatternListAdapter(this, NewPatternColorsView.SenderType.Pattern);
		basicPatternList.setAdapter(adapter);
		ListUtil.setListViewHeightBasedOnChildren(basicPatternList);
		scrollView.scrollTo(0, 0);

		newPatternColorsView.setPatternInstance(this, NewPatternColorsView.PatternType.WavePattern);

		Intent intent = getIntent();
		// The launching intent must carry the "Action" extra, since its value is dereferenced
		// right below.
		action = intent.getStringExtra("Action");
		int index = 0;
		if (action.equalsIgnoreCase(ACTION_EDIT)) {
			intent = getIntent();
			patternId = intent.getIntExtra("WavePatternId", 0);
			isCurAnim = intent.getBooleanExtra(IS_CURRENT_ANIMATION, false);
			selectedPattern = db.getWavePatternItem(patternId);
			if (selectedPattern != null) {
				title.setText(selectedPattern.getTitle());
				// select pattern from list
				for (BasePatternUI pattern : BasicPattern.basePatternUIs) {
					if (pattern.getBaseName().equalsIgnoreCase(selectedPattern.getBaseName())) {
						break;
					}
					index++;
				}
				adapter.setIndex(index);
				// setPattern runs before the bars are restored, so any live send it makes uses the
				// bars' current progress; the setProgress calls below do not send, because
				// onProgressChanged ignores changes outside a drag.
				setPattern(selectedPattern.getBasePatternUI());
				// set prev value
				speedBar.setProgress((int) (selectedPattern.getSpeed() * 100));
				brightnessBar.setProgress((int) (selectedPattern.getBrightness() * 100));
				newPatternColorsView.setColorPalettes(selectedPattern.getColorPalettes());

				// Captures the stored pattern's payload so leaving without saving can restore it
				// on the lights.
				if (isCurAnim) storePreviousAnimation();
			}
		} else {
			// A new pattern starts on a random base pattern.
			index = getRandomPattern();
			setPattern(BasicPattern.basePatternUIs.get(index));
			adapter.setIndex(index);
		}
		title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the title has text.
				ivInputClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		ivInputClear.setOnClickListener((vw) -> {
			title.setText("");
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bound on the application context in onResume and unbound in onPause, so each resume
		// pairs with one unbind.
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		getApplicationContext()
				.bindService(gattServiceIntent, mServiceConnection,
						BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getApplicationContext().unbindService(mServiceConnection);
	}

	Random random;

	public int getRandomPattern() {
		// Returns an index in 0 to size minus 1; Random.nextInt throws if the list is empty.
		return random.nextInt(BasicPattern.basePatternUIs.size());
	}

	public void setPattern(BasePatternUI pattern) {
		// Also pushes the new pattern live through setAnimation when isCurAnim is set.
		myPatternView.setBasePattern(pattern);
		patternType = pattern.getBaseName();
		setAnimation();
	}

	List<Integer> newColors = new ArrayList<>();
	public void setColors(List<PatternColorPalettes> patColors) {
		// Copies each palette's color into an int array for the two views, and into newColors for
		// later payloads.
		int[] colors = new int[patColors.size()];
		int j = 0;
		for (PatternColorPalettes patPallet : patColors) {
			colors[j] = patPallet.getColor();
			j++;
		}
		// Wrapping in an ArrayList gives a growable list, which matters because PatternModel
		// appends white to an empty color list.
		newColors = new ArrayList<>(Ints.asList(colors));
		myPatternView.setColors(colors);
		multiColorView.setColors(colors);

	}

	public void disableSave() {
		save.setEnabled(false);
		save.setAlpha(0.3f);
	}

	public void enableSave() {
		save.setEnabled(true);
		save.setAlpha(1f);
	}

	private void savePattern() {
		// A blank or all-space name shows a toast and keeps the screen open.
		String name = title.getText().toString().trim();
		if (name.equals("")) {
			Toast.makeText(this, "Please enter pattern name", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		WavePatternHolder wavePattern = new WavePatternHolder();
		wavePattern.setTitle(name);
		wavePattern.setBaseName(patternType);
		// Progress 50 is stored as speed 0.5.
		wavePattern.setSpeed(speedBar.getProgress() / 100f);
		wavePattern.setBrightness(brightnessBar.getProgress() / 100f);
		wavePattern.setColorPalettes(newPatternColorsView.getColorPalettes());

		// New patterns are inserted and announced with a local "PatternSave" broadcast. Edits keep
		// the stored id, clear the downloaded flag, and return result code 111 with that id. Any
		// other action only finishes.
		if (action.equalsIgnoreCase(ACTION_NEW)) {
			db.addWavePattern(wavePattern);
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("PatternSave"));
		} else if (action.equalsIgnoreCase(ACTION_EDIT)) {
			wavePattern.setId(selectedPattern.getId());
			wavePattern.setDownloadedFromTC(false);
			db.updateWavePattern(wavePattern);
			setResult(111, new Intent().putExtra("UpdatedPatternId", selectedPattern.getId()));
		}
		finish();
	}

	/**
	 * Builds a payload from the current base name, both bar values and newColors, and sends it to
	 * the global zone markers. A null payload, e.g. from an unknown name, sends nothing.
	 */
	public void setAnimation() {
		if (isCurAnim) {
			PatternModel patternModel = new PatternModel();
			List<Short> payLoads = patternModel.getAnimationPayload(patternType,
					speedBar.getProgress() / 100f, (float) brightnessBar.getProgress() / 100f,
					this.newColors);

			if (payLoads != null && mBluetoothLeService != null) {
				sendRgbAnimation.setRgbAnimation(AppGlobal.patternZoneMarkers, payLoads);
			}
		}
	}

	List<Integer> colors = new ArrayList<>();
	List<Short> payLoads = new ArrayList<>();
	/**
	 * Appends the stored colors to the colors field, then builds the payload from the stored speed
	 * and brightness rather than from the bars.
	 */
	private void storePreviousAnimation() {
		if (isCurAnim || selectedPattern != null) {
			for (PatternColorPalettes patPallet : selectedPattern.getColorPalettes()) {
				colors.add(patPallet.getColor());
			}
			PatternModel patternModel = new PatternModel();
			payLoads = patternModel.getAnimationPayload(selectedPattern.getBaseName(),
					selectedPattern.getSpeed(), selectedPattern.getBrightness(),
					colors);
		}
	}

	/**
	 * Resends the payload captured at load, undoing any live changes made on this screen.
	 */
	private void setPreviousAnimation() {
		if (isCurAnim) {
			if (payLoads != null && mBluetoothLeService != null) {
				sendRgbAnimation.setRgbAnimation(AppGlobal.patternZoneMarkers, payLoads);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back also restores the previous animation and then clears the shared zone markers.
		super.onBackPressed();
		setPreviousAnimation();
		AppGlobal.patternZoneMarkers.clear();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back: {
				setPreviousAnimation();
				finish();
			}
			break;

			case R.id.save:
				savePattern();
				break;

			default:
				break;
		}
	}

	/**
	 * Time of the last throttled send; 0 means none has happened yet.
	 */
	private long millis = 0;
	private boolean isStartProgressChange = false;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		// Sends only during a user drag: the first change sends at once, and later ones only once
		// more than 20 ms have passed since the last send.
		if (!isStartProgressChange) return;
		if (millis==0) {
			setAnimation();
			millis = System.currentTimeMillis();
		} else if(System.currentTimeMillis() - millis>20) {
			setAnimation();
			millis = System.currentTimeMillis();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isStartProgressChange = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Sends the final position so a change skipped by the throttle is not lost.
		isStartProgressChange = false;
		setAnimation();
	}
}
