package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.ble.MelmeFenGattAttributes;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.xkchrome.sdk.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import device.audio.DeviceVisualizer;
import device.controller.LightController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class MusicA10Test {

    @Test
    public void playingSongDrivesTheLights() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LightController light = new LightController("00:11:22:33:44:77", LightController.TYPE_RGB, 2, LightController.FW_SMART_SENSOR);
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(app);
        db.addController(new MelmeFenController(light.getDevice(), "MelmeFenRGB-4477", "RGB", "", "", -45));
        light.startAdvertising();
        SongDetail song = new SongDetail();
        song.setSongId(7);
        song.setTitle("Song");
        song.setSongPath("/sdcard/Music/song.mp3");
        db.addSong(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/song.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        for (int i = 0; i < 40 && AppGlobal.melmefenControllers.isEmpty(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        System.out.println("controllers " + AppGlobal.melmefenControllers + " markers " + db.getWheelMarkers().size());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        light.clearWrites();
        Music music = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof Music) music = (Music) f;
        System.out.println("music " + music + " visible " + music.getUserVisibleHint());
        music.getView().findViewById(R.id.playPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("playing " + music.mediaPlayer.isPlaying() + " vis " + music.visualizer);
        final Music m = music;
        ShadowVisualizer sv = shadowOf(music.visualizer);
        sv.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) waveform[i] = (byte) (128 + (i % 2 == 0 ? 60 : -60));
                return 0;
            }
        });
        for (int i = 0; i < 20; i++) {
            sv.triggerDataCapture();
            SdkTestHost.waitFor(() -> true);
            try { Thread.sleep(80); } catch (InterruptedException e) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<byte[]> writes = light.getWrites(MelmeFenGattAttributes.ZONE_COMMAND);
        System.out.println("writes " + writes.size());
        for (byte[] w : writes) System.out.println(java.util.Arrays.toString(w));
        System.out.println("zone1 " + Integer.toHexString(light.getZoneColor(1) == null ? 0 : light.getZoneColor(1)));
    }
}
