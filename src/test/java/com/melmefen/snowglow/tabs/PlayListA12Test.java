/*
 * Drives the Music tab's playlist through its screens by hand: each screen is built as a
 * Robolectric activity from the intent the screen before it started. PlayList's result is handed
 * back to MainActivity with receiveResult. The first test seeds the media store with three songs
 * and adds two through SelectSong. It then drags and deletes in edit mode and plays the song left,
 * checking the database, the static Music.playList, the media player and the controller's zone
 * writes. The second test seeds the database directly and checks that deleting a song above the
 * playing one leaves the play mark on the playing song.
 */
package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmefen.snowglow.ConnectedLight;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.PlayList;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.SelectSong;
import com.melmefen.snowglow.ble.MelmeFenGattAttributes;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.audio.DeviceVisualizer;
import device.controller.LightController;
import device.media.MediaStoreRows;

/** A12: songs of the device are added to the playlist, reordered, deleted, and the one chosen plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class PlayListA12Test {

    @After
    public void leave() {
        ConnectedLight.close();
    }

    @Test
    public void addReorderDeleteAndChoose() {
        // Set up before the songs are inserted into the external audio table below.
        MediaStoreRows.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each row holds an id, an artist, a title and a file path; all three share one album.
        String[][] rows = {{"11", "Ann", "First", "/sdcard/Music/first.mp3"}, {"12", "Bob", "Second", "/sdcard/Music/second.mp3"},
                {"13", "Cy", "Third", "/sdcard/Music/third.mp3"}};
        for (String[] row : rows) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media._ID, Long.parseLong(row[0]));
            song.put(MediaStore.Audio.Media.ARTIST, row[1]);
            song.put(MediaStore.Audio.Media.TITLE, row[2]);
            song.put(MediaStore.Audio.Media.ALBUM, "Album");
            song.put(MediaStore.Audio.Media.ALBUM_ID, 5);
            song.put(MediaStore.Audio.Media.DATA, row[3]);
            resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        // Robolectric's media player only accepts a data source that has media info registered;
        // each file lasts 100 seconds and prepares with no delay.
        for (String path : new String[]{"/sdcard/Music/first.mp3", "/sdcard/Music/second.mp3", "/sdcard/Music/third.mp3"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(100000, 0));
        LightController light = ConnectedLight.pairedBefore("00:11:22:33:44:79");
        // Tab 2 is the Music tab.
        MainActivity activity = ConnectedLight.openOnTab(light, 2);
        Music music = ConnectedLight.tab(activity, Music.class);

        // an empty playlist: play opens the playlist, "add new song" the device's songs
        Finger.tap(music.getView().findViewById(R.id.playPause));
        // Play on an empty playlist started PlayList for a result; this intent is kept so the
        // result can be handed back to MainActivity later.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<PlayList> playListController = Robolectric.buildActivity(PlayList.class, forResult.intent).setup();
        PlayList playList = playListController.get();
        Finger.tap(playList.findViewById(R.id.addSongLayout));
        ActivityController<SelectSong> selectController =
                Robolectric.buildActivity(SelectSong.class, shadowOf(playList).getNextStartedActivity()).setup();
        SelectSong selectSong = selectController.get();
        ListView songs = selectSong.findViewById(R.id.songList);
        SdkTestHost.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3);
        ConnectedLight.idle(100);
        assertEquals("Second", ((TextView) songs.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Rows 0 and 2 are ticked, skipping Second at row 1; the assertion below expects the
        // playlist to hold them as Third, First.
        Finger.tap(songs.getChildAt(0).findViewById(R.id.checkBox));
        Finger.tap(songs.getChildAt(2).findViewById(R.id.checkBox));
        Finger.tap(selectSong.findViewById(R.id.addSongs));
        assertTrue(selectSong.isFinishing());
        // The picker is torn down and the playlist paused and resumed, as happens when the picker
        // closes over it.
        selectController.pause().stop().destroy();
        playListController.pause().resume();
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(activity);
        assertEquals(Arrays.asList("Third", "First"), titles(db.getPlayList()));
        assertEquals("/sdcard/Music/third.mp3", db.getPlayList().get(0).getSongPath());

        // edit: drag the top song below the other, then tick it and delete it
        DragSortListView list = playList.findViewById(R.id.listView);
        Finger.tap(playList.findViewById(R.id.edit));
        // The drag changes the static Music.playList at once; the database is read only after edit
        // mode is closed.
        list.moveItem(0, 1);
        assertEquals(Arrays.asList("First", "Third"), titles(Music.playList));
        ConnectedLight.idle(100);
        // After the move row 1 is Third; ticking it and closing edit mode leaves only First in the
        // database.
        Finger.tap(list.getChildAt(1).findViewById(R.id.checkBox));
        Finger.tap(playList.findViewById(R.id.close));
        assertEquals(Arrays.asList("First"), titles(db.getPlayList()));

        // choose the song left: the Music tab plays it
        ConnectedLight.tapRow(list.getChildAt(0));
        // Tapping a row finishes PlayList with a result; Robolectric does not deliver it, so it is
        // passed to MainActivity here and the main looper idled for the Music tab to act on it.
        assertTrue(playList.isFinishing());
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(playList).getResultCode(), shadowOf(playList).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.mediaPlayer.isPlaying());
        // The player's data source is read through its Robolectric shadow.
        assertEquals(DataSource.toDataSource("/sdcard/Music/first.mp3"), ((ShadowMediaPlayer) Shadow.extract(music.mediaPlayer)).getDataSource());
        assertEquals("First", ((TextView) music.getView().findViewById(R.id.title)).getText().toString());
        // The first write on the zone command characteristic is compared byte for byte.
        assertTrue(Arrays.equals(new byte[]{0, 3, 5, 0}, light.getWrites(MelmeFenGattAttributes.ZONE_COMMAND).get(0)));
    }

    @Test
    public void deletingASongAboveThePlayingOneKeepsItMarked() {
        // three songs in the playlist
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(RuntimeEnvironment.getApplication());
        // Songs 21 to 23 go straight into the database, each with media info registered so the
        // player can load it.
        for (int i = 1; i <= 3; i++) {
            SongDetail song = new SongDetail();
            song.setSongId(20 + i);
            song.setTitle("Song " + i);
            song.setSongPath("/sdcard/Music/song" + i + ".mp3");
            db.addSong(song);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getSongPath()), new ShadowMediaPlayer.MediaInfo(100000, 0));
        }
        LightController light = ConnectedLight.pairedBefore("00:11:22:33:44:7B");
        MainActivity activity = ConnectedLight.openOnTab(light, 2);
        Music music = ConnectedLight.tab(activity, Music.class);

        // the second one chosen from the playlist
        Finger.tap(music.getView().findViewById(R.id.playList));
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        PlayList playList = Robolectric.buildActivity(PlayList.class, forResult.intent).setup().get();
        ListView list = playList.findViewById(R.id.listView);
        ConnectedLight.idle(100);
        // The title on row 1 is kept, to find the same song once rows shift after the delete.
        String second = ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString();
        ConnectedLight.tapRow(list.getChildAt(1));
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(playList).getResultCode(), shadowOf(playList).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, ((TextView) music.getView().findViewById(R.id.title)).getText().toString());

        // the playlist again: the first song ticked and deleted, the playing one keeps its mark
        Finger.tap(music.getView().findViewById(R.id.playList));
        forResult = shadowOf(activity).getNextStartedActivityForResult();
        playList = Robolectric.buildActivity(PlayList.class, forResult.intent).setup().get();
        list = playList.findViewById(R.id.listView);
        // With edit mode on, the first row is ticked and then deleted when edit mode is closed.
        Finger.tap(playList.findViewById(R.id.edit));
        ConnectedLight.idle(100);
        Finger.tap(list.getChildAt(0).findViewById(R.id.checkBox));
        Finger.tap(playList.findViewById(R.id.close));
        ConnectedLight.idle(100);
        // The playing song moves up to row 0, and its play marker stays visible.
        assertEquals(second, ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.play).getVisibility());
    }

    /**
     * Copies the titles in list order, so lists of SongDetail can be compared as plain strings.
     */
    private static List<String> titles(List<SongDetail> songs) {
        List<String> titles = new ArrayList<>();
        for (SongDetail song : songs)
            titles.add(song.getTitle());
        return titles;
    }
}
