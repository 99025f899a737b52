/*
 * Stores playlist songs in a SQLite table and reads them back as SongDetail objects, newest entry
 * first. Unlike the other tables its key column is named id rather than _id.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmefen.snowglow.helper.SongDetail;

import java.util.concurrent.CopyOnWriteArrayList;

public class TablePlayList {

    public static final String ID = "id";
    public static final String SONG_ID = "SongId";
    public static final String TITLE = "title";
    public static final String ARTIST = "artist";
    public static final String ALBUM_NAME = "AlbumName";
    public static final String ICON_PATH = "IconPath";
    public static final String SONG_PATH = "SongPath";

    public static final String TABLE_PLAYLIST = "PlayList";
    /**
     * id is INTEGER PRIMARY KEY and is assigned by SQLite, so addSong never sets it; the column
     * order here matches the indexes used in getPlayList.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_PLAYLIST + " ("
            + ID + " INTEGER PRIMARY KEY, "
            + SONG_ID + " INTEGER, "
            + TITLE + " TEXT, "
            + ARTIST + " TEXT, "
            + ALBUM_NAME + " TEXT, "
            + ICON_PATH + " TEXT, "
            + SONG_PATH + " TEXT)";

    SQLiteDatabase db;

    public TablePlayList(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Orders by the row id descending, so the most recently added song comes first; an empty table
     * gives an empty list.
     */
    public CopyOnWriteArrayList<SongDetail> getPlayList() {

        CopyOnWriteArrayList<SongDetail> songDetails = new CopyOnWriteArrayList<>();

        Cursor cursor = this.db.rawQuery("SELECT * FROM " + TABLE_PLAYLIST + " ORDER BY " + ID +
                " DESC", null);

        if (cursor != null && cursor.moveToFirst()) {

            do {

                SongDetail songDetail = new SongDetail();
                songDetail.setId(cursor.getInt(0));
                songDetail.setSongId(cursor.getInt(1));
                songDetail.setTitle(cursor.getString(2));
                songDetail.setArtist(cursor.getString(3));
                songDetail.setAlbumName(cursor.getString(4));
                songDetail.setIconPath(cursor.getString(5));
                songDetail.setSongPath(cursor.getString(6));
                songDetails.add(songDetail);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return songDetails;
    }

    /**
     * Nothing checks SongId, so adding the same song twice stores two rows.
     */
    public void addSong(SongDetail songDetail) {

        ContentValues cv = new ContentValues();
        cv.put(SONG_ID, songDetail.getSongId());
        cv.put(TITLE, songDetail.getTitle());
        cv.put(ARTIST, songDetail.getArtist());
        cv.put(ALBUM_NAME, songDetail.getAlbumName());
        cv.put(ICON_PATH, songDetail.getIconPath());
        cv.put(SONG_PATH, songDetail.getSongPath());
        db.insert(TABLE_PLAYLIST, null, cv);
    }

    /**
     * Deletes by the table's own row id, not by SongId; an id with no row deletes nothing, and the
     * count returned by delete is discarded.
     */
    public void deleteSong(int id) {
        db.delete(TABLE_PLAYLIST, ID + " = '" + id + "'", null);
    }
}
