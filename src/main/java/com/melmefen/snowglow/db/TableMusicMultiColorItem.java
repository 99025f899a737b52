/*
 * Stores music multi-color items in a SQLite table and keeps each item's color palette rows in the
 * shared palette table in step with it. Reads build holders from cursor columns by position and
 * attach the palettes linked through the item's id with TYPE_MUSIC. Writes also go through
 * TablePatternColorPalette: an insert adds the item and then its palettes under the new row id, an
 * update replaces all palettes before rewriting the row, and a delete removes the palettes before
 * the row. All methods use the one database handle given to the constructor.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;

import java.util.concurrent.CopyOnWriteArrayList;

public class TableMusicMultiColorItem {

    public static final String TABLE_MUSIC_MULTI_COLOR_ITEM = "MusicMulticolorItem";
    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String SCALE = "scale";

    /**
     * _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert and the add method never sets it;
     * the column order here is the order the readers index by.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_MUSIC_MULTI_COLOR_ITEM + " (" + ID
            + " INTEGER PRIMARY KEY, " + TITLE + " TEXT, " + SCALE + " TEXT" + ")";

    SQLiteDatabase db;

    public TableMusicMultiColorItem(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns every item, newest id first because of the DESC order, or an empty list when the
     * table is empty; each row costs one extra palette query.
     */
    public CopyOnWriteArrayList<MusicMultiColorListItemHolder> getMusicMultiColorList() {

        CopyOnWriteArrayList<MusicMultiColorListItemHolder> musicMultiColorListItemHolders = new CopyOnWriteArrayList<>();
        Cursor cursor = this.db.rawQuery("SELECT * FROM MusicMulticolorItem ORDER BY _id " + "DESC"
                , null);
        TablePatternColorPalette tablePatternColorPalette = new TablePatternColorPalette(db);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                MusicMultiColorListItemHolder item = new MusicMultiColorListItemHolder();
                // Indexes follow CREATE_TABLE: 0 is _id, 1 is title, 2 is scale.
                item.setId(cursor.getInt(0));
                item.setTitle(cursor.getString(1));
                item.setScale(cursor.getFloat(2));
                item.setColorPalettes(tablePatternColorPalette.getPatternColorPalettes(cursor.getInt(0)
                        , TablePatternColorPalette.TYPE_MUSIC));
                musicMultiColorListItemHolders.add(item);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return musicMultiColorListItemHolders;
    }

    /**
     * When no row has this id the result is a new, unfilled holder rather than null, so callers
     * cannot detect absence by a null check.
     */
    public MusicMultiColorListItemHolder getMusicMultiColorListItem(int id) {

        Cursor cursor = this.db.rawQuery("SELECT * FROM MusicMulticolorItem WHERE " + ID
                + " = '" + id + "'", null);
        TablePatternColorPalette tablePatternColorPalette = new TablePatternColorPalette(db);
        MusicMultiColorListItemHolder item = new MusicMultiColorListItemHolder();

        if (cursor != null && cursor.moveToFirst()) {

            item.setId(cursor.getInt(0));
            item.setTitle(cursor.getString(1));
            item.setScale(cursor.getFloat(2));
            item.setColorPalettes(tablePatternColorPalette.getPatternColorPalettes(cursor.getInt(0),
                    TablePatternColorPalette.TYPE_MUSIC));
        }
        cursor.close();
        return item;
    }

    public void addMusicMultiColorItem(MusicMultiColorListItemHolder item) {

        ContentValues cv = new ContentValues();
        cv.put(TITLE, item.getTitle());
        cv.put(SCALE, item.getScale());
        // The row id returned here becomes the parent key of the palette rows, which is why the
        // item is inserted before its palettes.
        long id = db.insert(TABLE_MUSIC_MULTI_COLOR_ITEM, null, cv);

        TablePatternColorPalette tablePatternColorPalette = new TablePatternColorPalette(db);
        tablePatternColorPalette.addPalette(item.getColorPalettes(), id,
                TablePatternColorPalette.TYPE_MUSIC);

    }

    /**
     * Palettes are replaced wholesale: every music palette row for this id is deleted and the
     * holder's list is inserted again, so palette row ids change on each update; the palettes are
     * rewritten even when no item row matches and the method returns 0.
     */
    public int updateMusicMultiColorItem(MusicMultiColorListItemHolder item) {

        TablePatternColorPalette tablePatternColorPalette = new TablePatternColorPalette(db);
        tablePatternColorPalette.deletePalettes(item.getId(), TablePatternColorPalette.TYPE_MUSIC);
        tablePatternColorPalette.addPalette(item.getColorPalettes(), item.getId(),
                TablePatternColorPalette.TYPE_MUSIC);

        ContentValues cv = new ContentValues();
        cv.put(TITLE, item.getTitle());
        cv.put(SCALE, item.getScale());
        return db.update(TABLE_MUSIC_MULTI_COLOR_ITEM, cv, ID + " = '" + item.getId() + "'", null);
    }

    /**
     * Child palette rows go first, then the item; the return value counts only deleted item rows.
     */
    public int deleteMusicMultiColorItem(int id) {

        TablePatternColorPalette tablePatternColorPalette = new TablePatternColorPalette(db);
        tablePatternColorPalette.deletePalettes(id, TablePatternColorPalette.TYPE_MUSIC);
        return db.delete(TABLE_MUSIC_MULTI_COLOR_ITEM, ID + " = '" + id + "'", null);
    }

}
