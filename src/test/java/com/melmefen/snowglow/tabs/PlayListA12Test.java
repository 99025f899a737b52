package com.melmefen.snowglow.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.PlayList;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.SelectSong;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import device.audio.DeviceVisualizer;
import device.controller.LightController;
import device.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class PlayListA12Test {

    @Test
    public void addReorderDeleteAndChoose() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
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
        for (String path : new String[]{"/sdcard/Music/first.mp3", "/sdcard/Music/second.mp3", "/sdcard/Music/third.mp3"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(100000, 0));
        LightController light = ConnectedLight.pairedBefore("00:11:22:33:44:79");
        MainActivity activity = ConnectedLight.openOnTab(light, 2);
        Music music = ConnectedLight.tab(activity, Music.class);

        // an empty playlist: play opens the playlist
        music.getView().findViewById(R.id.playPause).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("for result " + forResult.intent);
        ActivityController<PlayList> playListController = Robolectric.buildActivity(PlayList.class, forResult.intent).setup();
        PlayList playList = playListController.get();
        playList.findViewById(R.id.addSongLayout).performClick();
        Intent select = shadowOf(playList).getNextStartedActivity();
        System.out.println("select " + select);
        ActivityController<SelectSong> selectController = Robolectric.buildActivity(SelectSong.class, select).setup();
        SelectSong selectSong = selectController.get();
        ListView songs = selectSong.findViewById(R.id.songList);
        SdkTestHost.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3);
        songs.measure(0, 0);
        songs.layout(0, 0, 1080, 1920);
        System.out.println("rows " + songs.getChildCount());
        songs.getChildAt(0).findViewById(R.id.checkBox).performClick();
        songs.getChildAt(2).findViewById(R.id.checkBox).performClick();
        selectSong.findViewById(R.id.addSongs).performClick();
        System.out.println("finishing " + selectSong.isFinishing());
        selectController.pause().stop().destroy();
        playListController.pause().resume();
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(activity);
        DragSortListView list = playList.findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getCount());
        // edit: drag the top row below the other, tick it and delete it
        playList.findViewById(R.id.edit).performClick();
        list.moveItem(0, 1);
        System.out.println("after move " + Music.playList.get(0).getTitle() + " " + Music.playList.get(1).getTitle());
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        System.out.println("children " + list.getChildCount());
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        playList.findViewById(R.id.close).performClick();
        for (SongDetail s : db.getPlayList()) System.out.println("db " + s.getId() + " " + s.getSongId() + " " + s.getTitle());
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(0), 0, 0);
        System.out.println("finishing " + playList.isFinishing() + " " + shadowOf(playList).getResultCode());
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(playList).getResultCode(), shadowOf(playList).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("playing " + music.mediaPlayer.isPlaying() + " title " + ((android.widget.TextView) music.getView().findViewById(R.id.title)).getText());
        for (byte[] w : light.getWrites(com.melmefen.snowglow.ble.MelmeFenGattAttributes.ZONE_COMMAND)) System.out.println(java.util.Arrays.toString(w));
    }
}
