/*
 * Persists favorite color circles as one row per circle, holding only an autoincrement id and a
 * type name. Each circle's markers live in TableFavoriteWheelMarkers under that id. Adding a
 * circle inserts the circle row first, so its generated id can be stamped on each marker before
 * the markers are written. Reading reverses this: it builds one FavoriteCircle per row and fills
 * its markers by id. Deleting removes the circle row and then its markers. Each method creates its
 * own TableFavoriteWheelMarkers on the same database, so both tables share one connection and the
 * class holds no other state.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.helper.WheelMarker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores favorite color circles; the markers of each circle are kept in TableFavoriteWheelMarkers.
 */
public class TableFavoriteCircles {

    public static String TABLE_FAVORITE_CIRCLES = "TableFavoriteCircles";
    public static final String FAV_ID = "FavId";
    public static final String FAVORITE_TYPE = "FavoriteType";    // [Mono,RGB,Kelvin]


    /**
     * AUTOINCREMENT makes FavId strictly increasing and never reused, so ORDER BY FavId DESC in
     * the readers lists the newest circle first. Column 0 is FavId and column 1 is the type name.
     */
    public static final String CREATE_TABLE= "CREATE TABLE " + TABLE_FAVORITE_CIRCLES +
            " ("+ FAV_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + FAVORITE_TYPE + " TEXT)";

    SQLiteDatabase db;

    public TableFavoriteCircles(SQLiteDatabase database) {
        this.db = database;
    }

    /**
     * Inserts the circle row, sets the returned id as favId on every top-level marker of the
     * caller's circle, then passes each marker to addWheelMarker, which also writes that marker's
     * group markers. A null or empty marker list stores just the circle row.
     */
    public void addFavoriteCircles(FavoriteCircle favoriteCircle) {

        TableFavoriteWheelMarkers tableFavoriteWheelMarkers = new TableFavoriteWheelMarkers(db);

        ContentValues values = new ContentValues();
        // The enum constant name (Mono, RGB or Kelvin) is stored so that getFavoriteCircleById can
        // turn it back with valueOf.
        values.put(FAVORITE_TYPE, favoriteCircle.getFavoriteCircleType().name());
        // db.insert returns the new FavId, or -1 when the insert fails; the markers below receive
        // whichever value comes back.
        long id = db.insert(TABLE_FAVORITE_CIRCLES, null, values);

        List<WheelMarker> wheelMarkers = favoriteCircle.getMarkers();
        if (wheelMarkers != null && wheelMarkers.size() > 0) {
            for (WheelMarker marker : wheelMarkers) {
                marker.setFavId(id);
                tableFavoriteWheelMarkers.addWheelMarker(marker);
            }
        }
    }

    /**
     * Returns circles of one type, newest first. For each row, the id is read from column 0, and
     * the same id loads that circle's parent markers with their group markers attached. An empty
     * list is returned when nothing matches.
     */
    public CopyOnWriteArrayList<FavoriteCircle> getFavoriteCircles(FavoriteCircleType type) {

        TableFavoriteWheelMarkers tableFavoriteWheelMarkers = new TableFavoriteWheelMarkers(db);

        CopyOnWriteArrayList<FavoriteCircle> circles = new CopyOnWriteArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_FAVORITE_CIRCLES + " WHERE " + FAVORITE_TYPE + " = '" + type.name() +
                "' ORDER BY " + FAV_ID + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FavoriteCircle circle = new FavoriteCircle();
                circle.setId(cursor.getInt(0));
                circle.setMarkers(tableFavoriteWheelMarkers.getWheelMarkers(cursor.getInt(0)));

                circles.add(circle);
            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();

        return circles;
    }


    /**
     * Same query and mapping as getFavoriteCircles, with the type fixed to Mono.
     */
    public CopyOnWriteArrayList<FavoriteCircle> getFavoriteMonoCircles() {

        TableFavoriteWheelMarkers tableFavoriteWheelMarkers = new TableFavoriteWheelMarkers(db);

        CopyOnWriteArrayList<FavoriteCircle> circles = new CopyOnWriteArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_FAVORITE_CIRCLES + " WHERE " + FAVORITE_TYPE + " = '" + FavoriteCircleType.Mono.name() +
                "' ORDER BY " + FAV_ID + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FavoriteCircle circle = new FavoriteCircle();
                circle.setId(cursor.getInt(0));
                circle.setMarkers(tableFavoriteWheelMarkers.getWheelMarkers(cursor.getInt(0)));

                circles.add(circle);
            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();

        return circles;
    }

    /**
     * Selects rows typed RGB or Kelvin in one query. The OR conditions come before ORDER BY, so
     * both kinds are merged into a single list ordered newest first by FavId.
     */
    public CopyOnWriteArrayList<FavoriteCircle> getFavoriteRGBAndKelvinCircles() {

        TableFavoriteWheelMarkers tableFavoriteWheelMarkers = new TableFavoriteWheelMarkers(db);

        CopyOnWriteArrayList<FavoriteCircle> circles = new CopyOnWriteArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_FAVORITE_CIRCLES + " WHERE " + FAVORITE_TYPE + " = '" + FavoriteCircleType.RGB.name() +
        "' OR " + FAVORITE_TYPE + " = '" + FavoriteCircleType.Kelvin.name() +
                "' ORDER BY " + FAV_ID + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FavoriteCircle circle = new FavoriteCircle();
                circle.setId(cursor.getInt(0));
                circle.setMarkers(tableFavoriteWheelMarkers.getWheelMarkers(cursor.getInt(0)));

                circles.add(circle);
            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();

        return circles;
    }

    /**
     * Looks up one circle by FavId and also restores its type by applying valueOf to column 1. If
     * no row has that id, an empty FavoriteCircle is returned rather than null.
     */
    public FavoriteCircle getFavoriteCircleById(int favId) {

        TableFavoriteWheelMarkers tableFavoriteWheelMarkers = new TableFavoriteWheelMarkers(db);

        FavoriteCircle circle = new FavoriteCircle();

        String selectQuery = "SELECT * FROM " + TABLE_FAVORITE_CIRCLES + " WHERE " + FAV_ID + " = '" + favId + "'";


        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            circle.setId(cursor.getInt(0));
            circle.setFavoriteCircleType(FavoriteCircleType.valueOf(cursor.getString(1)));
            circle.setMarkers(tableFavoriteWheelMarkers.getWheelMarkers(cursor.getInt(0)));
        }

        if (cursor != null) cursor.close();

        return circle;
    }


    /**
     * Removes the circle row, then every marker row whose FavId column equals the same id.
     */
    public void deleteFavCircle(int favId) {
        db.delete(TABLE_FAVORITE_CIRCLES, FAV_ID + " = '" + favId + "'", null);

        new TableFavoriteWheelMarkers(db).deleteFavMarkers(favId);
    }


    /**
     * The constant names are the exact strings written to FavoriteType, so renaming one would make
     * valueOf fail on rows stored under the old name.
     */
    public enum FavoriteCircleType {
        Mono,
        RGB,
        Kelvin
    }
}
