/*
 * Stores the markers of favorite circles in one table. Top-level markers have ParentId 0, and each
 * group marker holds the row id of its parent marker. Writing inserts a parent, then its group
 * markers carrying the parent's new row id. Reading loads a circle's parent markers by FavId,
 * then, for each parent, the rows whose ParentId matches its id, giving a two-level tree. Both
 * readers map columns by position, so their indices must track CREATE_TABLE. Brightness is
 * multiplied by 100 on write and divided by 100 on read.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.util.Log;

import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the wheel markers of favorite circles, including the group markers of each parent marker.
 */
public class TableFavoriteWheelMarkers {

    public static String TABLE_FAVORITE_WHEEL_MARKER = "TableFavoriteWheelMarkers";

    /**
     * As the INTEGER PRIMARY KEY, _id is the rowid that insert returns and that group markers
     * store as ParentId.
     */
    public static final String ID = "_id";
    public static final String FAV_ID = "FavId";
    public static final String ZONE_ID = "ZoneId";
    /**
     * DEFAULT 0 marks a top-level marker, which is what getParentWheelMarkers selects on.
     */
    public static final String PARENT_ID = "ParentId";
    public static final String BASE_COLOR = "BaseColor";
    public static final String COLOR = "Color";
    public static final String RADIUS = "Radius";
    public static final String CENTER_X = "CenterX";
    public static final String CENTER_Y = "CenterY";
    public static final String TEXT_SIZE = "TextSize";
    public static final String SPEED = "Speed";
    public static final String BASE_COLOR_BRIGHTNESS = "BaseColorBrightness";
    public static final String BRIGHTNESS = "Brightness";
    public static final String WHEEL_TYPE = "WheelType";
    public static final String IS_GROUP_MAKER = "IsGroupMarker";


    /**
     * Reader column positions: 0 _id, 1 FavId, 2 ZoneId, 3 ParentId, 4 BaseColor, 5 Color, 6
     * Radius, 7 CenterX, 8 CenterY, 9 TextSize, 10 Brightness, 11 Speed, 12 WheelType, 13
     * IsGroupMarker, 14 BaseColorBrightness. This differs from the order of the constants above.
     * WheelType has INTEGER affinity but receives an enum name; SQLite keeps non-numeric text as
     * TEXT, which is why it is read with getString.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_FAVORITE_WHEEL_MARKER +
            " (" + ID + " INTEGER PRIMARY KEY, "
            + FAV_ID + " INTEGER, "
            + ZONE_ID + " INTEGER, "
            + PARENT_ID + " INTEGER DEFAULT 0, "
            + BASE_COLOR + " TEXT, "
            + COLOR + " INTEGER, "
            + RADIUS + " REAL, "
            + CENTER_X + " REAL, "
            + CENTER_Y + " REAL, "
            + TEXT_SIZE + " REAL, "
            + BRIGHTNESS + " INTEGER, "
            + SPEED + " INTEGER, "
            + WHEEL_TYPE + " INTEGER, "
            + IS_GROUP_MAKER + " INTEGER, "
            + BASE_COLOR_BRIGHTNESS + " INTEGER)";

    SQLiteDatabase db;

    public TableFavoriteWheelMarkers(SQLiteDatabase database) {
        this.db = database;
    }

    /**
     * Inserts the marker, then each of its group markers with ParentId set to the new row id. Only
     * one nesting level is written, since the group markers' own group lists are not visited.
     * getGroupMarkers must not return null, because it is iterated without a check.
     */
    public void addWheelMarker(WheelMarker wheelMarker) {

        // If the insert fails this is -1, and the group markers below are stored with ParentId -1.
        long parentId = addMarker(wheelMarker);
        Log.i("Add Wheel Marker", "" + parentId);

        List<WheelMarker> markers = wheelMarker.getGroupMarkers();
        for (WheelMarker marker : markers) {
            marker.setParentId(parentId);
            long markerId = addMarker(marker);
            Log.i("Add Wheel Marker", "" + markerId);
        }
    }


    /**
     * Maps one marker to a row and returns the new row id. BaseColor, CenterX/CenterY and
     * WheelType are left out when their source is null, so those columns stay NULL; the readers
     * skip a NULL BaseColor or WheelType.
     */
    private long addMarker(WheelMarker wheelMarker) {

        ContentValues values = new ContentValues();
        values.put(FAV_ID, wheelMarker.getFavId());
        values.put(ZONE_ID, wheelMarker.getZoneId());
        values.put(PARENT_ID, wheelMarker.getParentId());
        if (wheelMarker.getMarkerBaseColor() != null)
            values.put(BASE_COLOR, wheelMarker.getMarkerBaseColor().name());
        values.put(COLOR, wheelMarker.getColor());
        values.put(RADIUS, wheelMarker.getRadius());
        if (wheelMarker.getCenter() != null) {
            values.put(CENTER_X, wheelMarker.getCenter().x);
            values.put(CENTER_Y, wheelMarker.getCenter().y);
        }
        values.put(TEXT_SIZE, wheelMarker.getTextSize());
        // Scaled by 100 on write; the readers take getInt of this column and divide by 100f, so a
        // stored 75 reads back as 0.75.
        values.put(BRIGHTNESS, wheelMarker.getBrightness() * 100);
        values.put(SPEED, wheelMarker.getSpeed());
        values.put(BASE_COLOR_BRIGHTNESS, wheelMarker.getBaseColorBrightness());
        if (wheelMarker.getWheelType() != null)
            values.put(WHEEL_TYPE, wheelMarker.getWheelType().name());
        // Stored as 1 or 0; the readers treat any nonzero value as true.
        values.put(IS_GROUP_MAKER, wheelMarker.getIsGroupMarker() ? 1 : 0);

        // insert row
        long id = db.insert(TABLE_FAVORITE_WHEEL_MARKER, null, values);
        return id;
    }


    /**
     * Removes every row whose FavId column matches, whatever its ParentId.
     */
    public void deleteFavMarkers(int favId) {
        // Delete the rows of one favorite circle
        db.delete(TABLE_FAVORITE_WHEEL_MARKER, FAV_ID + " = '" + favId + "'", null);
    }

    /**
     * The where clause "1" is always true, so every row of the table is deleted and the number
     * removed is logged.
     */
    public void deleteAllMarkers() {
        // Delete All Rows
        int delete = db.delete(TABLE_FAVORITE_WHEEL_MARKER, "1", null);
        Log.i("WheelMarkerDeleted", "" + delete);
    }

    /**
     * Builds the two-level tree for one circle: the parent markers first, then one more query per
     * parent to fill its group markers by the parent's row id.
     */
    public List<WheelMarker> getWheelMarkers(int favId) {
        List<WheelMarker> wheelMarkers = getParentWheelMarkers(favId);
        for (WheelMarker marker : wheelMarkers) {
            marker.setGroupMarkers(getGroupMarkersByParentId(favId, marker.getId()));
        }
        return wheelMarkers;
    }

    /**
     * Reads the top-level markers of one circle (FavId match and ParentId 0), newest first by _id.
     * Stored enum names are turned back with valueOf, so a name no longer present in the enum
     * throws IllegalArgumentException.
     */
    private List<WheelMarker> getParentWheelMarkers(int favId) {

        List<WheelMarker> wheelMarkers = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_FAVORITE_WHEEL_MARKER + " WHERE " + FAV_ID + " = '" + favId + "' AND " + PARENT_ID + " = '0' ORDER BY " + ID + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    WheelMarker marker = new WheelMarker();
                    marker.setId(cursor.getInt(0));
                    marker.setFavId(cursor.getInt(1));
                    marker.setZoneId(cursor.getInt(2));
                    // Read as long to match the long row id that addWheelMarker stores here.
                    marker.setParentId(cursor.getLong(3));
                    if (cursor.getString(4) != null)
                        marker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(4)));
                    marker.setColor(cursor.getInt(5));
                    marker.setRadius(cursor.getFloat(6));
                    marker.setCenter(new PointF(cursor.getFloat(7), cursor.getFloat(8)));
                    marker.setTextSize(cursor.getFloat(9));
                    marker.setBrightness(cursor.getInt(10) / 100f);
                    marker.setSpeed(cursor.getInt(11));
                    if (cursor.getString(12) != null)
                        marker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(12)));
                    marker.setIsGroupMarker(cursor.getInt(13) != 0);
                    marker.setBaseColorBrightness(cursor.getInt(14));

                    wheelMarkers.add(marker);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return wheelMarkers;
    }

    /**
     * Reads the children of one parent marker, newest first, with the same positional mapping as
     * getParentWheelMarkers. Because row ids are unique, matching on ParentId finds the rows
     * addWheelMarker stored under that parent.
     */
    private List<WheelMarker> getGroupMarkersByParentId(int favId,long parentId) {

        List<WheelMarker> wheelMarkers = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_FAVORITE_WHEEL_MARKER + " WHERE " + PARENT_ID + " = '" + parentId + "' ORDER BY " + ID + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    WheelMarker marker = new WheelMarker();
                    marker.setId(cursor.getInt(0));
                    marker.setFavId(cursor.getInt(1));
                    marker.setZoneId(cursor.getInt(2));
                    marker.setParentId(cursor.getLong(3));
                    if (cursor.getString(4) != null)
                        marker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(4)));
                    marker.setColor(cursor.getInt(5));
                    marker.setRadius(cursor.getFloat(6));
                    marker.setCenter(new PointF(cursor.getFloat(7), cursor.getFloat(8)));
                    marker.setTextSize(cursor.getFloat(9));
                    marker.setBrightness(cursor.getInt(10) / 100f);
                    marker.setSpeed(cursor.getInt(11));
                    if (cursor.getString(12) != null)
                        marker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(12)));
                    marker.setIsGroupMarker(cursor.getInt(13) != 0);
                    marker.setBaseColorBrightness(cursor.getInt(14));

                    wheelMarkers.add(marker);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return wheelMarkers;
    }
}
