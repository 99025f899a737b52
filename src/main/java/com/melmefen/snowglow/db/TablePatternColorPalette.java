/*
 * Stores palette entries, each a color with an x,y location, for two kinds of parent: wave pattern
 * items and music multi-color items. One table serves both; a row fills the parent id column that
 * matches its type and records the type string. Every method maps the type to a parent column the
 * same way: a case-insensitive match on TYPE_WAVE picks the wave column, and any other value,
 * TYPE_MUSIC included, picks the music column. Callers such as TableMusicMultiColorItem pass the
 * parent's id together with the type.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;

import com.melmefen.snowglow.helper.PatternColorPalettes;

import java.util.ArrayList;
import java.util.List;

public class TablePatternColorPalette {

    public static final String TABLE_PATTERN_COLOR_PALATE = "PatternColorPalate";
    public static final String ID = "_id";
    public static final String WAVE_PATTERN_ITEM_ID = "WavePatternItemId";
    public static final String MUSIC_MULTICOLOR_ITEM_ID = "MusicMultiColorItemId";
    public static final String COLOR = "color";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String TYPE = "Type";
    public static final String TYPE_WAVE = "Wave";
    public static final String TYPE_MUSIC = "Music";

    /**
     * Each row has both parent id columns, but addPalette fills only one, leaving the other NULL;
     * readers index columns as 0 _id, 1 wave id, 2 music id, 3 color, 4 x, 5 y, 6 Type.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_PATTERN_COLOR_PALATE + " (" + ID
            + " INTEGER PRIMARY KEY, " + WAVE_PATTERN_ITEM_ID + " INTEGER, "
            + MUSIC_MULTICOLOR_ITEM_ID + " INTEGER, " + COLOR + " INTEGER, " + X + " REAL, "
            + Y + " REAL, " + TYPE + " TEXT" + ")";

    SQLiteDatabase db;

    public TablePatternColorPalette(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Selects every row whose parent column equals id, without filtering on the Type column;
     * returns an empty list when none match.
     */
    public List<PatternColorPalettes> getPatternColorPalettes(int id, String type) {

        String patternId;
        List<PatternColorPalettes> patternColorPalettes = new ArrayList<>();

        // type must not be null, since equalsIgnoreCase is called on it.
        if (type.equalsIgnoreCase(TYPE_WAVE)) {
            patternId = WAVE_PATTERN_ITEM_ID;
        } else {
            patternId = MUSIC_MULTICOLOR_ITEM_ID;
        }

        Cursor cursor = this.db.rawQuery("SELECT * FROM PatternColorPalate WHERE " + patternId
                + " = '" + id + "'", null);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                PatternColorPalettes item = new PatternColorPalettes();
                item.setId(cursor.getInt(0));
                item.setWavePatternItemId(cursor.getInt(1));
                item.setMusicMultiColorItemId(cursor.getInt(2));
                item.setColor(cursor.getInt(3));
                item.setLocation(new PointF(cursor.getFloat(4), cursor.getFloat(5)));
                item.setPaletteType(cursor.getString(6));
                patternColorPalettes.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return patternColorPalettes;
    }

    /**
     * Inserts one row per list entry, so an empty list adds nothing; id is a long so the value
     * returned by SQLiteDatabase.insert can be passed in directly, and each entry needs a non-null
     * location.
     */
    public void addPalette(List<PatternColorPalettes> list, long id, String type) {

        String parentId;

        if (type.equalsIgnoreCase(TYPE_WAVE)) {
            parentId = WAVE_PATTERN_ITEM_ID;
        } else {
            parentId = MUSIC_MULTICOLOR_ITEM_ID;
        }

        for (PatternColorPalettes item : list) {

            ContentValues cv = new ContentValues();
            cv.put(parentId, id);
            cv.put(TYPE, type);
            cv.put(COLOR, item.getColor());
            cv.put(X, item.getLocation().x);
            cv.put(Y, item.getLocation().y);
            db.insert(TABLE_PATTERN_COLOR_PALATE, null, cv);
        }
    }

    /**
     * Rewrites existing rows matched by their own _id, taking the parent id from the holder field
     * that matches the type; the Type column is left unchanged, and an entry whose _id has no row
     * updates nothing.
     */
    public void updatePalette(List<PatternColorPalettes> list, String type) {
        String parentId;

        if (type.equalsIgnoreCase(TYPE_WAVE)) {
            parentId = WAVE_PATTERN_ITEM_ID;
        } else {
            parentId = MUSIC_MULTICOLOR_ITEM_ID;
        }

        for (PatternColorPalettes item : list) {
            ContentValues cv = new ContentValues();
            cv.put(parentId, parentId.equals(WAVE_PATTERN_ITEM_ID)
                    ? item.getWavePatternItemId() : item.getMusicMultiColorItemId());
            cv.put(COLOR, item.getColor());
            cv.put(X, item.getLocation().x);
            cv.put(Y, item.getLocation().y);

            db.update(TABLE_PATTERN_COLOR_PALATE, cv, ID + " = '" + item.getId() + "'", null);
        }

    }

    /**
     * Removes all palette rows of one parent and returns how many were deleted.
     */
    public int deletePalettes(int id, String type) {

        String parentId;

        if (type.equalsIgnoreCase(TYPE_WAVE)) {
            parentId = WAVE_PATTERN_ITEM_ID;
        } else {
            parentId = MUSIC_MULTICOLOR_ITEM_ID;
        }

        return db.delete(TABLE_PATTERN_COLOR_PALATE, parentId + " = '" + id + "'", null);
    }
}
