package com.melmefen.snowglow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.controller.command.manager.SendColors;
import com.melmefen.snowglow.graphics.MusicSingleColorPickerView;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.tabs.Music;

/**
 * The colour wheel of the Music tab's single-colour mode: each zone marker picks its colour,
 * which is sent to the controllers live. When it closes, the Music tab reloads the marker
 * colours.
 */
public class MusicSingleColorPicker extends AppCompatActivity {

	MusicSingleColorPickerView pickerView;
	SendColors sendColors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_single_color_picker);
		pickerView = (MusicSingleColorPickerView) findViewById(R.id.musicSingleColorPicker);
		pickerView.setInstance(this);
		sendColors = new SendColors();
		// "SingleColorPickerType" is "Music", the only caller.
		LocalBroadcastManager.getInstance(this).registerReceiver(markersReceiver, new IntentFilter("UpdateMarkersSingleColor"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(markersReceiver);
		super.onDestroy();
	}

	/**
	 * The Music tab sends this when the zone markers changed (e.g. a controller connected).
	 */
	private final BroadcastReceiver markersReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pickerView.updateMarkers();
		}
	};

	public void writeColors(int colorWithBrightness, WheelMarker marker) {
		sendColors.writeColors(colorWithBrightness, marker);
	}

	/**
	 * Called when the finger leaves the wheel; writes are sent as they come, so nothing is left
	 * to stop.
	 */
	public void stopWriteColor() {
	}

	@Override
	public void finish() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Music.MusicBroadCastReceiver)
				.putExtra(Music.BROADCAST_ACTION, Music.UPDATE_MARKERS_COLORS));
		super.finish();
	}
}
