/*
 * Lists the device's audio files from MediaStore and lets the user pick songs to add to the
 * playlist. On resume it asks for storage permission on API level M and later, and starts a
 * CursorLoader once permission is held. The finished cursor is bound to a SelectSongCursorLoader
 * list adapter that receives this activity. Picked songs collect in songsToAdd through
 * collectSongToAdd and removeSong. The add button writes the new songs to the database, shifts
 * Music.index and finishes.
 */
package com.melmefen.snowglow;

import android.Manifest;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.snowglow.tabs.Music;

import java.util.ArrayList;
import java.util.List;

public class SelectSong extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>
{
    public List<SongDetail> songs = new ArrayList<SongDetail>();
    /**
     * Songs picked for adding; entries are added and removed through collectSongToAdd and
     * removeSong.
     */
    public List<SongDetail> songsToAdd = new ArrayList<SongDetail>();
    ListView songList;
    TextView addSongs;
    MelmeFenDBAdapter db;
    SelectSongCursorLoader adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_song);

        findViewById(R.id.close)
                .setOnClickListener(this);
        songList = (ListView) findViewById(R.id.songList);
        addSongs = (TextView) findViewById(R.id.addSongs);

        db = new MelmeFenDBAdapter(this);
        addSongs.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Below M, permissions are granted at install time, so the loader starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // In this branch the loader is started from onRequestPermissionsResult once the
                // user grants the request.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
            }
            else {
                // Incrementing the shared id gives each call a fresh loader id, so every resume
                // creates and runs a new query instead of reusing a loader from an earlier id.
                getLoaderManager().initLoader(AppGlobal.LOADER_ID++, null, this);
            }
        }
        else {
            getLoaderManager().initLoader(AppGlobal.LOADER_ID++, null, this);
        }
    }

    private final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 111;
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Make sure it's our original WRITE_EXTERNAL_STORAGE request
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE) {
            // An empty result means the request was cancelled; then, as on a denial, no loader is
            // started.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLoaderManager().initLoader(AppGlobal.LOADER_ID++, null, this);
            }
        }
    }

    public void collectSongToAdd(SongDetail songToAdd)
    {
        songsToAdd.add(songToAdd);
    }

    public void removeSong(SongDetail songToRemove)
    {
        songsToAdd.remove(songToRemove);
    }

    private void addSongs()
    {
        // With nothing selected, a toast is shown and the activity stays open.
        if (songsToAdd.size() > 0)
        {
            for (SongDetail songToAdd : songsToAdd) {
                // The checked flag is cleared before the checks below, whether or not the song is
                // written.
                songToAdd.setChecked(false);
                // Without a loaded playlist no song is written, yet the activity still finishes.
                if (Music.playList == null) {
                    continue;
                }
                // contains relies on SongDetail equality, so a song already in the playlist is
                // skipped. Each song written moves Music.index up by one when an index is set:
                // index 3 with two new songs becomes 5.
                if (songToAdd != null && !Music.playList.contains(songToAdd)) {
                    db.addSong(songToAdd);
                    if (Music.index != -1)
                        Music.index++;
                }
            }

            finish();
        } else {
            Toast.makeText(this, "Please select song to add", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.addSongs:
                addSongs();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // All external audio rows are queried with no selection and no sort order, so rows come in
        // the provider's default order.
        Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.COMPOSER,
        };

        CursorLoader cursorLoader = new CursorLoader(getApplicationContext(), queryUri,
                projection, null, null, null);

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        // A new adapter is built for every finished load and bound to the list, replacing the
        // previous one.
        adapter = new SelectSongCursorLoader(this, data, false, this);
        songList.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }
}
