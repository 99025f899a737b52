/*
 * Robolectric test of microphone mode on a controller paired before, opened on the Music tab.
 * Tapping the mic icon starts AudioCaptureService, which is then built with the started Intent and
 * fed a fixed tone through ShadowAudioRecord. The test waits for the zone colours that the
 * sensitivity slider gives for that tone. It then starts the service a second time and checks that
 * reads stay within the 60 ms pace. micOff stops the service and clears the shared audio and
 * controller state after each test.
 */
package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.service.AudioCaptureService;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import device.audio.DeviceVisualizer;
import device.controller.LightController;

/** A11: in microphone mode the capture service measures the level and the Music tab turns it into the zones' colour. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class MicA11Test {

    /**
     * Held in a field so micOff can send the stop command even when the test fails partway.
     */
    private ServiceController<AudioCaptureService> capture;

    @After
    public void micOff() {
        if (capture != null)
            capture.withIntent(new Intent(AudioCaptureService.ACTION_STOP)).startCommand(0, 2);
        ConnectedLight.close();
        // The audio source is static shadow state, so it is cleared here rather than left for the
        // next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void micLevelDrivesTheLights() throws InterruptedException {
        LightController light = ConnectedLight.pairedBefore("00:11:22:33:44:78");
        MainActivity activity = ConnectedLight.openOnTab(light, 2);
        Music music = ConnectedLight.tab(activity, Music.class);

        Finger.tap(music.getView().findViewById(R.id.mic_img));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent start;
        // Takes started services in the order they were started, until it reaches the one for
        // AudioCaptureService.
        do start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!AudioCaptureService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals(AudioCaptureService.ACTION_START, start.getAction());
        // the microphone hears a tone peaking at 16000 of 32767
        AtomicInteger reads = new AtomicInteger();
        // Fills each buffer with 16-bit little-endian samples alternating +16000 and -16000, low
        // byte first (16000 = 0x3E80 gives bytes 0x80, 0x3E). It reports the whole requested size
        // as read and counts every call.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                reads.incrementAndGet();
                for (int i = 0; i < sizeInBytes / 2; i++) {
                    short sample = (short) (i % 2 == 0 ? 16000 : -16000);
                    audioData[offsetInBytes + 2 * i] = (byte) sample;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (sample >> 8);
                }
                return sizeInBytes;
            }
        });
        // The service is built from the same Intent main sent, so it takes the ACTION_START path.
        capture = Robolectric.buildService(AudioCaptureService.class, start).create().startCommand(0, 1);
        SeekBar sensitivity = music.getView().findViewById(R.id.sensitivity);

        // full sensitivity: that level is full scale, the palette's top colour at full brightness
        sensitivity.setProgress(100);
        // waitFor polls until zone 1 shows opaque yellow; zone 2 is checked once this is true.
        SdkTestHost.waitFor(() -> Integer.valueOf(0xFFFFFF00).equals(light.getZoneColor(1)));
        assertEquals(Integer.valueOf(0xFFFFFF00), light.getZoneColor(2));

        // no sensitivity: the same level lands lower on the palette, dimmer
        sensitivity.setProgress(0);
        SdkTestHost.waitFor(() -> {
            Integer color = light.getZoneColor(1);
            // Null until a colour arrives; the range check needs red between 0x80 and 0xFF and
            // green below red.
            return color != null && Color.red(color) < 0xFF && Color.red(color) > 0x80 && Color.green(color) < Color.red(color);
        });
        assertTrue(Color.red(light.getZoneColor(2)) < 0xFF);

        // a second start while it listens (the tab set up again): one capture goes on, a read each 60 ms at most
        capture.withIntent(start).startCommand(0, 2);
        int before = reads.get();
        long from = System.nanoTime();
        // A real wall-clock sleep, because the reads run on the capture service's own thread and
        // not on the looper; the elapsed time is measured with nanoTime instead of assuming 1200.
        Thread.sleep(1200);
        long millis = (System.nanoTime() - from) / 1_000_000;
        int count = reads.get() - before;
        // Allows one read per full 60 ms plus one, for example 21 reads in 1200 ms; two captures
        // running at once would go past that, and the message shows the count and the time.
        assertTrue(count + " reads in " + millis + " ms", count <= millis / 60 + 1);
    }
}
