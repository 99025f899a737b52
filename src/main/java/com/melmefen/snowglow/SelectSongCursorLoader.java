/*
 * Builds each list row from MediaStore audio columns and keeps the row's check state in a
 * SongDetail cached per song id. newView inflates the shared row layout and shows only the check
 * box among its extra controls. bindView fills the texts, the album art and the check box from
 * getSong. getSong reads the cursor's current row once per id and finds the album art path with a
 * second query. Later binds of that id reuse the cached object, so its checked flag and the object
 * handed to the owner stay the same.
 */
package com.melmefen.snowglow;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.snowglow.util.BitmapHandler;

/**
 * The rows of SelectSong: one per MediaStore audio row of the cursor, with a check box. Ticking a
 * row hands its song to the owner's collectSongToAdd, unticking to removeSong. The ticks are kept
 * per song id, so they survive row recycling.
 */
public class SelectSongCursorLoader extends CursorAdapter {

    /**
     * The SelectSong that receives ticked and unticked songs; the constructor takes it apart from
     * its context argument.
     */
    private final SelectSong owner;
    private final LayoutInflater inflater;
    /**
     * Songs by MediaStore _ID. The map only grows, one entry per id bound so far, and it keeps a
     * tick when a row view is reused for another song.
     */
    private final java.util.Map<Long, SongDetail> songs = new java.util.HashMap<>();

    public SelectSongCursorLoader(SelectSong context, Cursor c, boolean autoRequery, SelectSong owner) {
        super(context, c, autoRequery);
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = inflater.inflate(R.layout.list_layout, parent, false);
        // The layout is shared with other lists. Here the check box is shown, and the drag handle
        // and play button are hidden.
        row.findViewById(R.id.checkBox).setVisibility(View.VISIBLE);
        row.findViewById(R.id.drag_handle).setVisibility(View.GONE);
        row.findViewById(R.id.play).setVisibility(View.GONE);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final SongDetail song = getSong(context, cursor);

        ((TextView) view.findViewById(R.id.title)).setText(song.getTitle());
        ((TextView) view.findViewById(R.id.singer)).setText(song.getArtist());
        ((TextView) view.findViewById(R.id.album_name)).setText(song.getAlbumName());
        ImageView icon = (ImageView) view.findViewById(R.id.img);
        // A song with no album art path shows the default audio icon.
        if (song.getIconPath() == null) {
            icon.setImageResource(R.drawable.default_audio);
        } else {
            // The art file is decoded on the UI thread at every bind, sampled for a 100 by 100
            // target.
            icon.setImageBitmap(BitmapHandler.decodeSampledBitmapFromFile(song.getIconPath(), 100, 100));
        }

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // A reused view may still hold an earlier listener, so it is cleared before setChecked
        // restores the cached state. setChecked does not fire the click listener, so binding a row
        // never calls the owner.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(song.isChecked());
        // Runs only on a user tap. Its closure holds this bind's song, and the listener is
        // replaced at each bind.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                song.setChecked(checked);
                if (checked)
                    owner.collectSongToAdd(song);
                else
                    owner.removeSong(song);
            }
        });
    }

    /**
     * The song of the cursor's current row, built once per MediaStore id.
     */
    private SongDetail getSong(Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column;
        // this holds for every column read below.
        long songId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        SongDetail song = songs.get(songId);
        if (song != null)
            return song;

        song = new SongDetail();
        song.setSongId(songId);
        song.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        song.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
        song.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
        song.setSongPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        // This runs one extra query for each song not yet cached.
        song.setIconPath(getAlbumArt(context, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))));
        songs.put(songId, song);
        return song;
    }

    private String getAlbumArt(Context context, long albumId) {
        String path = null;
        // Reads the ALBUM_ART column of the album row with this id. Try-with-resources closes the
        // cursor, and a null cursor is skipped at close.
        try (Cursor albums = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID + " = ?", new String[]{String.valueOf(albumId)}, null)) {
            if (albums != null && albums.moveToFirst())
                path = albums.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
