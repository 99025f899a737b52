/*
 * Turns audio levels into a clamped 0–1 power value for the music tab's wheel visualizer, and
 * turns a level into brightness commands for the lights behind the wheel's markers.
 * refreshMetering shapes music levels with a gain and an exponent, which feedAutoSensitivitySample
 * adapts from each result, while mic levels pass through unchanged. updateMicMusicLed posts to the
 * handler, maps the level to a wheel radius and sends a single- or multi-color command depending
 * on the wheel type. In mic mode while the app is in the background, some controllers are left out
 * of the commands.
 */
package com.melmefen.snowglow;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;

import com.melmefen.snowglow.controller.command.manager.SendMusicMultiColor;
import com.melmefen.snowglow.controller.command.manager.SendMusicSingleColor;
import com.melmefen.snowglow.graphics.MusicPlayerWheel;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.tabs.Music;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicSensitivity {
	private final String TAG = MusicSensitivity.class.getSimpleName();
	
	Music music;
	SendMusicMultiColor sendMusicMultiColor;
	SendMusicSingleColor sendMusicSingleColor;
	MainActivity mainActivity;
	Handler handler;
	Context context;
	
	/**
	 * Nominal seconds per metering frame. It sets the ring buffer size and the unit for
	 * time-scaled steps.
	 */
	double defaultFrameInterval = 0.06;
	double meteringInterval = 0.06;
	
	// For AutoSensitivity
	private int asNumberOfSlots = (int) (5.0 / defaultFrameInterval);   // 5 seconds interval
	/**
	 * asSlots is a ring buffer of recent outputs with (int)(5.0 / 0.06) = 83 entries.
	 * asCurrentScale is a gain adjusted around 1 to 4, and asCurrentSensitivity is a 0..1 value
	 * turned into an exponent.
	 */
	private int asCurrentPos = 0;
	private float asCurrentAverage = 0.5f;
	private float asCurrentSensitivity = 0.5f;
	private float asCurrentScale = 1.0f;
	private float asSlots[] = new float[0];
	private long asTimestamp = System.currentTimeMillis();
	
	public MusicSensitivity(Music music) {
		this.music = music;
		mainActivity = (MainActivity) music.getActivity();
		sendMusicMultiColor = new SendMusicMultiColor();
		sendMusicSingleColor = new SendMusicSingleColor();
		handler = new Handler();
	}
	
	private void feedAutoSensitivitySample(float x_norm) {
	    // The buffer is sized and filled with 0.5 on first use, so it agrees with the starting
	    // asCurrentAverage of 0.5.
	    if (asSlots.length != asNumberOfSlots) {
	        asSlots = new float[asNumberOfSlots];
	        Arrays.fill(asSlots, 0.5f);
	        asCurrentPos = 0;
	    }
	    // update average
	    float x_old = asSlots[asCurrentPos];
	    asSlots[asCurrentPos] = x_norm;
	    asCurrentPos = (asCurrentPos + 1) % asNumberOfSlots;
	    // The running mean swaps the oldest value for the new one instead of summing every slot.
	    asCurrentAverage += (x_norm - x_old) / asNumberOfSlots;
	    // find the max over a third of the slots
	    float L15s = 0.0f;
	    // Scans backward from the write position, wrapping to the end, over 83 / 3 = 27 slots.
	    int scanPos = asCurrentPos;
	    for (int i = 0; i < asSlots.length / 3; ++i) {
	        float x = asSlots[scanPos];
	        if (x > L15s) L15s = x;
	        if (--scanPos < 0) scanPos = asSlots.length - 1;
	    }

	    // jump gap handling
	    double dt = (System.currentTimeMillis() - asTimestamp) / 1000.0;
	    
	    // A gap of more than one second counts as one nominal frame, so a pause does not cause a
	    // large jump.
	    if (dt > 1) {
	        dt = defaultFrameInterval;
	    }
	    
	    asTimestamp = System.currentTimeMillis();
	    // Steps are scaled by elapsed time. For example, 0.12 s since the last sample gives a
	    // scale of 2, so the gain moves by 0.2.
	    float scale = (float) (dt / defaultFrameInterval);

	    // adjust scale
	    if (L15s < 0.8 && asCurrentScale < 4) {
	        // some range left to go
	        asCurrentScale += (scale * 0.1);
	    } else if (L15s > 0.95 && asCurrentScale > 1) {
	        // max reached, scale quite fast
	        asCurrentScale -= (scale * 0.1);
	    }

	    // adjust sensitivity
	    if (asCurrentAverage < 0.3 && asCurrentSensitivity < 0.99) {
	        // A quiet average raises sensitivity and a loud one lowers it, by 0.01 per nominal
	        // frame. The exponent therefore adapts ten times slower than the gain.
	        asCurrentSensitivity += (scale * 0.01);
	    } else if (asCurrentAverage > 0.7 && asCurrentSensitivity > 0.01) {
	        asCurrentSensitivity -= (scale * 0.01);
	    }
	}
	
	/**
	 * Computes 3 * 0.1^value, so 0 gives 3, 0.5 gives about 0.95 and 1 gives 0.3. A smaller
	 * exponent lifts low levels: 0.25^3 is about 0.016 but 0.25^0.3 is about 0.66.
	 */
	private float sensitivityToPow(float value) {
	    float lowPow = 0.1f;
	    float highPow = 3;
	    return (float) (highPow * Math.exp(value * (float) Math.log(lowPow)));
	}
	
	/**
	 * The music parameter is the source type and shadows the field, so the tab is reached through
	 * this.music.
	 */
	public void refreshMetering(Music.MikeMusic music, float power, float musicFFTVal, float micVal) {
		double powerVal = 0;
        switch (music) {
            case Music:
            	float sens = sensitivityToPow(asCurrentSensitivity);
                // Gain is applied first, then the exponent, and the result is clamped to 0..1
                // below.
                powerVal = Math.pow(power * asCurrentScale, sens);
                break;
            case Mic:
                powerVal = micVal;
                break;
            default:
                break;
        }

        powerVal = Math.min(1, Math.max(0, powerVal));
        // Only music output feeds back into auto-sensitivity; mic levels go to the recording
        // visualizer.
        if (music == Music.MikeMusic.Music) {
        	feedAutoSensitivitySample((float) powerVal);
            this.music.updateMusicWheelVisualizer((float)powerVal);
        }else{
        	this.music.updateRecordingMusicWheelVisualizer((float)powerVal);
        }
    }
	
	public void updateMicMusicLed(final float val){
		// The handler was created in the constructor, so this work runs on that thread's looper.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Level 0 maps to the plus-button radius and level 1 to the outer color-wheel
				// radius.
				final float wheelRad = MusicPlayerWheel.plusButtonBackRad + val * (MusicPlayerWheel.colorWheelBackRad - MusicPlayerWheel.plusButtonBackRad);
				if (MusicPlayerWheel.musicWheeltype == MusicPlayerWheel.MusicWheelType.SingleColor) {
					setMusicSingleColor(wheelRad);
				} else {
					setMusicMultiColor(wheelRad, val);
				}
			}
		});
	}
	
	private void setMusicMultiColor(final float radius, final float val){
		int[] colorsArray = MusicPlayerWheel.colors;
		// Recovers the 0..1 level from the radius. With more than one color, the palette is
		// interpolated at that point and only its first entry is used.
		float colorRatio = (radius - MusicPlayerWheel.plusButtonBackRad) * 1.0f / (MusicPlayerWheel.colorWheelBackRad - MusicPlayerWheel.plusButtonBackRad);
		
		if (MusicPlayerWheel.colors.length != 1)
			colorsArray = XKGColors.getInterpolatedColorByRadius(MusicPlayerWheel.colors, colorRatio);
		
		// Brightness runs from 1 - scale at silence to 1 at full level and replaces the color's
		// HSV value. For example, a pattern scale of 0.4 and a level of 0.5 give 0.6 + 0.2 = 0.8.
		float dim = 1 - AppGlobal.musicMultiColorPattern.getScale();
		float brightness = dim +  AppGlobal.musicMultiColorPattern.getScale() * val;
		float[] hsvColor = new float[3];
		Color.colorToHSV(colorsArray[0], hsvColor);
		hsvColor[2] = brightness; 
		int color = Color.HSVToColor(hsvColor);
		
		switch (music.lastMode) {
		case Music:
			sendMusicMultiColor.setColor(color, music.getColorWheelMarkers(), brightness);
			break;
		
		case Mic:
			// In the background, skip controllers whose firmware revision ends in 9
			if (isAppIsInBackground(mainActivity)){
				// Filters a copy of the tab's marker list and also skips markers with no known
				// controller.
				List<WheelMarker> wheelMarkers = new ArrayList<WheelMarker>(music.getColorWheelMarkers());
				List<WheelMarker> appWheelMarkers = new ArrayList<WheelMarker>();
				MelmeFenController controller;
				for (WheelMarker marker : wheelMarkers){
					controller = XKGUtil.getController(marker.getDeviceAddress());
					if (controller == null || (controller.getFirmwareRevision() & 0x0F) == 9)
						continue;
					appWheelMarkers.add(marker);
				}
				sendMusicMultiColor.setColor(color, appWheelMarkers, brightness);
				
			}else{
				sendMusicMultiColor.setColor(color, music.getColorWheelMarkers(), brightness);
			}
			break;

		default:
			break;
		}
		
	}
	
	private void setMusicSingleColor(float radius) {
		// Brightness is the radius over the outer radius, so silence still gives plus-button
		// radius / outer radius rather than 0.
		float brightness = radius *  1.0f / MusicPlayerWheel.colorWheelBackRad;
		switch (music.lastMode) {
		case Music:
			sendMusicSingleColor.setColors(music.getColorWheelMarkers(), brightness);
			break;
			
		case Mic:
			// Filters markers the same way as the multi-color path.
			if (isAppIsInBackground(mainActivity)){
				List<WheelMarker> wheelMarkers = new ArrayList<WheelMarker>(music.getColorWheelMarkers());
				List<WheelMarker> appWheelMarkers = new ArrayList<WheelMarker>();
				MelmeFenController controller;
				for (WheelMarker marker : wheelMarkers){
					controller = XKGUtil.getController(marker.getDeviceAddress());
					if (controller == null || (controller.getFirmwareRevision() & 0x0F) == 9)
						continue;
					appWheelMarkers.add(marker);
				}
				sendMusicSingleColor.setColors(appWheelMarkers, brightness);
				
			}else{
				sendMusicSingleColor.setColors(music.getColorWheelMarkers(), brightness);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Above KITKAT_WATCH, the app counts as foreground only when a foreground process lists this
	 * package, and a null process list counts as background. Older levels compare the top activity
	 * of the most recent task with this package.
	 */
	private boolean isAppIsInBackground(Context context) {
		boolean isInBackground=true;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
		{
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			if (runningProcesses == null){
				return true;
			}
			
			for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses)
			{
				if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					for(String activeProcess : processInfo.pkgList)
					{
						if(activeProcess.equals(context.getPackageName()))
						{
							isInBackground=false;
						}
					}
				}
			}
		}
		else
		{
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if(componentInfo.getPackageName().equals(context.getPackageName()))
			{
				isInBackground=false;
			}
		}

		return isInBackground;
	}
	
	private boolean isDeviceLocked() {
	    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	    boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
	    return isLocked;
	}
}
