package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.ble.MelmeFenGattAttributes;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import device.audio.DeviceVisualizer;
import device.controller.LightController;

/** A10: a song of the playlist plays on the Music tab and its level, through the visualizer, colours both zones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class MusicA10Test {

    @After
    public void leave() {
        ConnectedLight.close();
    }

    /** A three-minute song in the playlist, known to the media player. */
    static void songInPlaylist() {
        SongDetail song = new SongDetail();
        song.setSongId(7);
        song.setTitle("Song");
        song.setSongPath("/sdcard/Music/song.mp3");
        new MelmeFenDBAdapter(RuntimeEnvironment.getApplication()).addSong(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/song.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    @Test
    public void playingSongDrivesTheLights() {
        LightController light = ConnectedLight.pairedBefore("00:11:22:33:44:77");
        songInPlaylist();
        MainActivity activity = ConnectedLight.openOnTab(light, 2);
        Music music = ConnectedLight.tab(activity, Music.class);

        // the mode button shows the mode the tab starts in
        assertEquals(R.drawable.shuffle, shadowOf(((ImageView) music.getView().findViewById(R.id.musicMode)).getDrawable()).getCreatedFromResId());
        Finger.tap(music.getView().findViewById(R.id.playPause));
        assertTrue(music.mediaPlayer.isPlaying());
        assertEquals("Song", ((TextView) music.getView().findViewById(R.id.title)).getText().toString());
        // the animation is stopped on both zones before the music drives them
        assertTrue(Arrays.equals(new byte[]{0, 3, 5, 0}, light.getWrites(MelmeFenGattAttributes.ZONE_COMMAND).get(0)));

        // loud: the default palette (Fire: red, orange, yellow) at its top, full brightness
        ShadowVisualizer visualizer = shadowOf(music.visualizer);
        visualizer.setSource(waveform(100, 1));
        SdkTestHost.waitFor(() -> {
            visualizer.triggerDataCapture();
            return Integer.valueOf(0xFFFFFF00).equals(light.getZoneColor(1));
        });
        assertEquals(Integer.valueOf(0xFFFFFF00), light.getZoneColor(2));

        // quiet (one peak among silence): near the bottom of the palette and dim
        visualizer.setSource(waveform(100, 512));
        SdkTestHost.waitFor(() -> {
            visualizer.triggerDataCapture();
            Integer color = light.getZoneColor(1);
            return color != null && Color.red(color) < 0x80 && Color.green(color) < Color.red(color) && Color.blue(color) == 0;
        });

        // silent (every sample at the centre): level 0, the palette's first colour at 1 - scale (0.2); then loud again
        visualizer.setSource(waveform(0, 1));
        SdkTestHost.waitFor(() -> {
            visualizer.triggerDataCapture();
            return Integer.valueOf(0xFF330000).equals(light.getZoneColor(1));
        });
        visualizer.setSource(waveform(100, 1));
        SdkTestHost.waitFor(() -> {
            visualizer.triggerDataCapture();
            return Integer.valueOf(0xFFFFFF00).equals(light.getZoneColor(1));
        });
    }

    /** Unsigned 8-bit samples around 128: every n-th sample at +/- amplitude, the others silent. */
    static ShadowVisualizer.VisualizerSource waveform(int amplitude, int every) {
        return new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++)
                    waveform[i] = (byte) (i % every != 0 ? 128 : 128 + (i / every % 2 == 0 ? amplitude : -amplitude));
                return 0;
            }
        };
    }
}
