package com.melmefen.snowglow.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.ble.MelmeFenGattAttributes;
import com.melmefen.snowglow.service.AudioCaptureService;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.time.Duration;

import device.audio.DeviceVisualizer;
import device.controller.LightController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class MicA11Test {

    @Test
    public void micLevelDrivesTheLights() {
        LightController light = ConnectedLight.pairedBefore("00:11:22:33:44:78");
        MainActivity activity = ConnectedLight.openOnTab(light, 2);
        Music music = ConnectedLight.tab(activity, Music.class);
        music.getView().findViewById(R.id.change_mode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent start;
        do start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!start.getComponent().getClassName().equals(AudioCaptureService.class.getName()));
        System.out.println("started " + start);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes / 2; i++) {
                    short v = (short) (i % 2 == 0 ? 16000 : -16000);
                    audioData[offsetInBytes + 2 * i] = (byte) v;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (v >> 8);
                }
                return sizeInBytes;
            }
        });
        AudioCaptureService service = Robolectric.buildService(AudioCaptureService.class, start).create().startCommand(0, 1).get();
        for (int i = 0; i < 20; i++) {
            SdkTestHost.waitFor(() -> true);
            try { Thread.sleep(80); } catch (InterruptedException e) { }
        }
        for (byte[] w : light.getWrites(MelmeFenGattAttributes.ZONE_COMMAND)) System.out.println(java.util.Arrays.toString(w));
        System.out.println("zone1 " + Integer.toHexString(light.getZoneColor(1) == null ? 0 : light.getZoneColor(1)));
    }
}
