/*
 * Keeps wheel markers in one SQLite table, one row per marker, with grouped markers pointing at a
 * parent row through ParentId and top-level rows holding ParentId 0. Writes map WheelMarker
 * getters onto columns, and reads rebuild WheelMarker objects by column position, so those
 * positions depend on the column order in CREATE_TABLE. The IsConnected flag controls visibility:
 * every public reader except isMarkersExist and getMaxZoneNumber returns only rows with
 * IsConnected 1. The disconnect and ungroup paths clear that flag and dissolve groups by copying
 * each parent's center onto its members and then deleting the parent rows. The methods that return
 * whole groups run one query for the parents and then one more query per parent for its members.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.util.Log;

import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uses the database handle it is given and never opens, creates or closes it, so the table built
 * by CREATE_TABLE must exist before any method is called.
 */
public class TableWheelMarker {

    private final String TAG = TableWheelMarker.class.getSimpleName();

    /**
     * Not final: CREATE_TABLE reads this value once when the class is initialised, while every
     * query reads it again on each call.
     */
    public static String TABLE_WHEEL_MARKER = "WheelMarker";

    /**
     * Declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid; db.insert returns this value,
     * and addWheelMarker stores it as each member's ParentId.
     */
    public static final String ID = "_id";
    public static final String ZONE_ID = "ZoneId";
    /**
     * Holds 0 for a top-level marker, and otherwise the _id of the group's parent row.
     */
    public static final String PARENT_ID = "ParentId";
    /**
     * Stores the name() of a MonoWheelColor, and readers turn it back with valueOf; NULL means no
     * base color.
     */
    public static final String BASE_COLOR = "BaseColor";
    public static final String COLOR = "Color";
    public static final String RADIUS = "Radius";
    public static final String CENTER_X = "CenterX";
    public static final String CENTER_Y = "CenterY";
    public static final String TEXT_SIZE = "TextSize";
    /**
     * The column has TEXT affinity, so SQLite stores the float written by addMarker as text, and
     * getFloat converts it back on read; SPEED works the same way.
     */
    public static final String BRIGHTNESS = "Brightness";
    public static final String SPEED = "Speed";
    public static final String WHEEL_TYPE = "WheelType";
    /**
     * Holds 1 or 0 for getIsGroupMarker; readers treat any nonzero value as true.
     */
    public static final String IS_GROUP_MAKER = "IsGroupMarker";
    public static final String BASE_COLOR_BRIGHTNESS = "BaseColorBrightness";
    public static final String ZONE_TYPE = "ZoneType";
    public static final String DEVICE_ADDRESS = "DeviceAddress";
    public static final String ANIMATION_TYPE = "AnimationType";
    /**
     * Holds 1 for rows the normal readers return and 0 for rows left behind by
     * disconnectMarkersByDeviceAddress or ungroupAllMarkers.
     */
    public static final String IS_CONNECTED ="IsConnected";

    /**
     * The readers use SELECT * and read by index (0 _id, 1 ZoneId, 2 ParentId through 16
     * AnimationType), so inserting or reordering a column here shifts every getX(n) below;
     * IsConnected at index 17 is never read into a WheelMarker.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_WHEEL_MARKER + " ("
                    + ID + " INTEGER PRIMARY KEY, "
                    + ZONE_ID + " INTEGER, "
                    + PARENT_ID + " INTEGER DEFAULT 0, "
                    + BASE_COLOR + " TEXT, "
                    + COLOR + " INTEGER, "
                    + RADIUS + " REAL, "
                    + CENTER_X + " REAL, "
                    + CENTER_Y + " REAL, "
                    + TEXT_SIZE + " REAL, "
                    + BRIGHTNESS + " TEXT, "
                    + SPEED + " TEXT, "
                    + WHEEL_TYPE + " TEXT, "
                    + IS_GROUP_MAKER + " INTEGER, "
                    + BASE_COLOR_BRIGHTNESS + " INTEGER, "
                    + ZONE_TYPE + " INTEGER,"
                    + DEVICE_ADDRESS + " TEXT, "
                    + ANIMATION_TYPE + " TEXT, "
                    + IS_CONNECTED + " INTEGER"
                    + ")";
    SQLiteDatabase db;

    public TableWheelMarker(SQLiteDatabase db) {
        this.db = db;
    }

    /* Add WheelMarker */

    public long addWheelMarker(WheelMarker wheelMarker) {
        // db.insert returns -1 on failure, and in that case no member is written. Otherwise each
        // member is stored pointing at the new row. For example, a parent inserted as row 7 gives
        // every member ParentId 7. This also changes the caller's member objects, and the member
        // inserts' results are ignored.
        long parentId = addMarker(wheelMarker);
        if (parentId != -1)
            for (WheelMarker marker : wheelMarker.getGroupMarkers()) {
                marker.setParentId(parentId);
                addMarker(marker);
            }
        return parentId;
    }

    /**
     * Looks up a row by device address and zone type, whatever its connection state. If a row is
     * found, it is reconnected and only its ZoneId is refreshed; if not, the marker is inserted as
     * a new row. Group members of the argument are never inserted by this path.
     */
    public void addMarkerIfNotExist(WheelMarker wheelMarker) {
        String selectQuery = "SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + DEVICE_ADDRESS + " = ?"
                + " AND "
                + ZONE_TYPE + " = '" + wheelMarker.getZoneType() + "'";
        // The address is bound as a parameter, while the zone type is concatenated; ZoneType is an
        // INTEGER column, so the quoted number is compared numerically.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(wheelMarker.getDeviceAddress())});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                boolean isMoveToFirst = cursor.moveToFirst();

                if (isMoveToFirst) {
                    ContentValues values = new ContentValues();
                    values.put(IS_CONNECTED, 1);
                    values.put(ZONE_ID, wheelMarker.getZoneId());
                    // Index 0 is _id because SELECT * follows the CREATE_TABLE order. Only the
                    // first matching row is updated, and all of its other columns keep their
                    // stored values.
                    int updatedConnectionState = db.update(TABLE_WHEEL_MARKER, values, ID + " = '" + cursor.getInt(0) + "'", null);
                    Log.i(TAG, "Marker exist and Set connected state to existing marker : "+updatedConnectionState);
                }else {
                    addMarker(wheelMarker);
                }
            }else {
                addMarker(wheelMarker);
            }
            cursor.close();
        }else {
            addMarker(wheelMarker);
        }
    }

    /**
     * Shared by both insert paths. No _id is put, so SQLite assigns the next rowid, and
     * IsConnected always starts at 1.
     */
    private long addMarker(WheelMarker wheelMarker) {
        ContentValues values = new ContentValues();
        values.put(ZONE_ID, wheelMarker.getZoneId());
        values.put(PARENT_ID, wheelMarker.getParentId());
        // A null base color leaves the column NULL, and the readers skip valueOf for NULL at index
        // 3.
        if (wheelMarker.getMarkerBaseColor() != null)
            values.put(BASE_COLOR, wheelMarker.getMarkerBaseColor().name());
        values.put(COLOR, wheelMarker.getColor());
        values.put(RADIUS, wheelMarker.getRadius());
        // A null center leaves both coordinate columns NULL instead of writing a partial point.
        if (wheelMarker.getCenter() != null) {
            values.put(CENTER_X, wheelMarker.getCenter().x);
            values.put(CENTER_Y, wheelMarker.getCenter().y);
        }
        values.put(TEXT_SIZE, wheelMarker.getTextSize());
        values.put(BRIGHTNESS, wheelMarker.getBrightness());
        values.put(SPEED, wheelMarker.getSpeed());
        if (wheelMarker.getWheelType() != null)
            values.put(WHEEL_TYPE, wheelMarker.getWheelType().name());
        values.put(IS_GROUP_MAKER, wheelMarker.getIsGroupMarker() ? 1 : 0);
        values.put(BASE_COLOR_BRIGHTNESS, wheelMarker.getBaseColorBrightness());
        values.put(ZONE_TYPE, wheelMarker.getZoneType());
        values.put(DEVICE_ADDRESS, wheelMarker.getDeviceAddress());
        // name() is called without a null check, so every marker passed in needs an animation
        // type; the readers likewise call valueOf on index 16 without a check.
        values.put(ANIMATION_TYPE, wheelMarker.getAnimationType().name());
        values.put(IS_CONNECTED, 1);

        return db.insert(TABLE_WHEEL_MARKER, null, values);
    }

    /**
     * Counts rows for the address whether or not they are connected. String.valueOf turns a null
     * address into the text "null", which is then bound as the value.
     */
    public boolean isMarkersExist(String deviceAddress) {
        String selectQuery = "SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + DEVICE_ADDRESS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(deviceAddress)});
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0 ? true : false;
    }

    /**
     * Has no IsConnected filter, so disconnected rows count toward the maximum; 0 is returned when
     * the cursor is null or has no first row.
     */
    public int getMaxZoneNumber() {
        String selectQuery = "SELECT MAX(" + ZONE_ID + ") FROM " + TABLE_WHEEL_MARKER;

        Cursor cursor = db.rawQuery(selectQuery, null);
        int maxZoneId = 0;

        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                maxZoneId = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxZoneId;
    }

    public CopyOnWriteArrayList<Integer> getZoneNumbers() {
        CopyOnWriteArrayList<Integer> zoneNumbers = new CopyOnWriteArrayList<>();

        // IsConnected is compared with the text '1', but SQLite applies the INTEGER column's
        // affinity to the literal, so it matches a stored 1; the same holds for the quoted numbers
        // in the other queries here.
        Cursor cursor = db.query(
                TABLE_WHEEL_MARKER,                        // The table to query
                new String[]{ZONE_ID},        // The array of columns to return (pass null to get all)
                IS_CONNECTED + " = '1'",                       // The columns for the WHERE clause
                null,                                      // The values for the WHERE clause
                null,                                      // don't group the rows
                null,                                      // don't filter by row groups
                null                                      // The sort order
        );
        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                // Duplicates are kept and no order is requested. For example, connected rows with
                // zones 3, 0 and 3 give the list [3, 3].
                do {
                    int zoneID = cursor.getInt(0);
                    // zone 0 means no zone assigned
                    if (zoneID != 0) {
                        zoneNumbers.add(zoneID);
                    }
                }
                while (
                        cursor.moveToNext()
                        );
            }
            cursor.close();
        }
        return zoneNumbers;
    }

    /**
     * Removes only connected rows; rows with IsConnected 0 stay in the table.
     */
    public void deleteAllMarkers() {
        db.delete(TABLE_WHEEL_MARKER,IS_CONNECTED + " = '1'" ,null);
    }


    /* Get WheelMarkers */

    public CopyOnWriteArrayList<WheelMarker> getWheelMarkers() {

        // Members that are themselves disconnected are left out of their parent's group. A parent
        // with no connected members gets an empty list, not null.
        CopyOnWriteArrayList<WheelMarker> parentWheelMarkers = getParentWheelMarkers();
        for (WheelMarker wheelMarker : parentWheelMarkers
                ) {
            wheelMarker.setGroupMarkers(getGroupMarkersByParentId(wheelMarker.getId()));
        }
        return parentWheelMarkers;
    }

    public CopyOnWriteArrayList<WheelMarker> getWheelMarkersFromWheelType(XKGColors.WheelType wheelType){
        // Same as getWheelMarkers, but only for parents whose stored WheelType equals the name of
        // the given type.
        CopyOnWriteArrayList<WheelMarker> parentWheelMarkers = getParentWheelMarkersFromWheelType(wheelType);
        for (WheelMarker wheelMarker : parentWheelMarkers
                ) {
            wheelMarker.setGroupMarkers(getGroupMarkersByParentId(wheelMarker.getId()));
        }
        return parentWheelMarkers;
    }

    /**
     * Loads connected top-level rows only. Member rows are loaded separately through
     * getGroupMarkersByParentId.
     */
    private CopyOnWriteArrayList<WheelMarker> getParentWheelMarkers() {
        CopyOnWriteArrayList<WheelMarker> parentWheelMarkers = new CopyOnWriteArrayList<>();
        // '0' and '1' are quoted, but both columns are INTEGER, so the literals are compared as
        // numbers.
        String selectQuery = "SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + PARENT_ID + " = '0'"
                + " AND "
                + IS_CONNECTED + " = '1'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                do {
                    WheelMarker marker = new WheelMarker();

                    // Each index matches the CREATE_TABLE order described at the constant; the
                    // same mapping is repeated in every reader below.
                    marker.setId(cursor.getInt(0));
                    marker.setZoneId(cursor.getInt(1));
                    marker.setParentId(cursor.getLong(2));
                    if (cursor.getString(3) != null) {
                        marker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(3)));
                    }
                    marker.setColor(cursor.getInt(4));
                    marker.setRadius(cursor.getFloat(5));
                    // A NULL coordinate is read through getFloat, so a marker stored without a
                    // center still gets a PointF here.
                    marker.setCenter(new PointF(cursor.getFloat(6), cursor.getFloat(7)));
                    marker.setTextSize(cursor.getFloat(8));
                    marker.setBrightness(cursor.getFloat(9));
                    marker.setSpeed(cursor.getFloat(10));
                    if (cursor.getString(11) != null) {
                        marker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(11)));
                    }
                    // Any nonzero stored value counts as a group marker.
                    marker.setIsGroupMarker(!(cursor.getInt(12) == 0));
                    marker.setBaseColorBrightness(cursor.getInt(13));
                    marker.setZoneType(cursor.getInt(14));
                    marker.setDeviceAddress(cursor.getString(15));
                    // Enum.valueOf throws for a NULL or unrecognised name, so one bad row stops
                    // the whole load.
                    marker.setAnimationType(ColorWheel.AnimationType.valueOf(cursor.getString(16)));
                    parentWheelMarkers.add(marker);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return parentWheelMarkers;
    }

    /**
     * wheelType must be non-null because name() is called on it; rows with a NULL WheelType never
     * match.
     */
    private CopyOnWriteArrayList<WheelMarker> getParentWheelMarkersFromWheelType(XKGColors.WheelType wheelType) {
        CopyOnWriteArrayList<WheelMarker> parentWheelMarkers = new CopyOnWriteArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + PARENT_ID + " = '0'"
                + " AND "
                + WHEEL_TYPE + " = '" + wheelType.name() + "'"
                + " AND "
                + IS_CONNECTED + " = '1'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                do {
                    WheelMarker marker = new WheelMarker();

                    marker.setId(cursor.getInt(0));
                    marker.setZoneId(cursor.getInt(1));
                    marker.setParentId(cursor.getLong(2));
                    if (cursor.getString(3) != null) {
                        marker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(3)));
                    }
                    marker.setColor(cursor.getInt(4));
                    marker.setRadius(cursor.getFloat(5));
                    marker.setCenter(new PointF(cursor.getFloat(6), cursor.getFloat(7)));
                    marker.setTextSize(cursor.getFloat(8));
                    marker.setBrightness(cursor.getFloat(9));
                    marker.setSpeed(cursor.getFloat(10));
                    if (cursor.getString(11) != null) {
                        marker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(11)));
                    }
                    marker.setIsGroupMarker(!(cursor.getInt(12) == 0));
                    marker.setBaseColorBrightness(cursor.getInt(13));
                    marker.setZoneType(cursor.getInt(14));
                    marker.setDeviceAddress(cursor.getString(15));
                    marker.setAnimationType(ColorWheel.AnimationType.valueOf(cursor.getString(16)));
                    parentWheelMarkers.add(marker);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return parentWheelMarkers;
    }

    /**
     * Returns only connected members, so a group seen through this method can be smaller than the
     * rows that point at the parent.
     */
    private List<WheelMarker> getGroupMarkersByParentId(long parentId) {
        List<WheelMarker> groupMarkers = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + PARENT_ID + " = '" + parentId + "'"
                + " AND "
                + IS_CONNECTED + " = '1'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                do {
                    WheelMarker marker = new WheelMarker();

                    marker.setId(cursor.getInt(0));
                    marker.setZoneId(cursor.getInt(1));
                    marker.setParentId(cursor.getLong(2));
                    if (cursor.getString(3) != null) {
                        marker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(3)));
                    }
                    marker.setColor(cursor.getInt(4));
                    marker.setRadius(cursor.getFloat(5));
                    marker.setCenter(new PointF(cursor.getFloat(6), cursor.getFloat(7)));
                    marker.setTextSize(cursor.getFloat(8));
                    marker.setBrightness(cursor.getFloat(9));
                    marker.setSpeed(cursor.getFloat(10));
                    if (cursor.getString(11) != null) {
                        marker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(11)));
                    }
                    marker.setIsGroupMarker(!(cursor.getInt(12) == 0));
                    marker.setBaseColorBrightness(cursor.getInt(13));
                    marker.setZoneType(cursor.getInt(14));
                    marker.setDeviceAddress(cursor.getString(15));
                    marker.setAnimationType(ColorWheel.AnimationType.valueOf(cursor.getString(16)));
                    groupMarkers.add(marker);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return groupMarkers;
    }

    /**
     * Drops the IsConnected filter so the disconnect path still finds members whose own row was
     * already set to 0 earlier in the same call.
     */
    private List<WheelMarker> getGroupMarkersByParentIdToDisconnect(long parentId) {
        List<WheelMarker> groupMarkers = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + PARENT_ID + " = '" + parentId + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                do {
                    WheelMarker marker = new WheelMarker();

                    marker.setId(cursor.getInt(0));
                    marker.setZoneId(cursor.getInt(1));
                    marker.setParentId(cursor.getLong(2));
                    if (cursor.getString(3) != null) {
                        marker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(3)));
                    }
                    marker.setColor(cursor.getInt(4));
                    marker.setRadius(cursor.getFloat(5));
                    marker.setCenter(new PointF(cursor.getFloat(6), cursor.getFloat(7)));
                    marker.setTextSize(cursor.getFloat(8));
                    marker.setBrightness(cursor.getFloat(9));
                    marker.setSpeed(cursor.getFloat(10));
                    if (cursor.getString(11) != null) {
                        marker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(11)));
                    }
                    marker.setIsGroupMarker(!(cursor.getInt(12) == 0));
                    marker.setBaseColorBrightness(cursor.getInt(13));
                    marker.setZoneType(cursor.getInt(14));
                    marker.setDeviceAddress(cursor.getString(15));
                    marker.setAnimationType(ColorWheel.AnimationType.valueOf(cursor.getString(16)));
                    groupMarkers.add(marker);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return groupMarkers;
    }

    /**
     * Returns null when the row is missing or disconnected. Otherwise its connected members are
     * attached, as getWheelMarkers does for parents.
     */
    public WheelMarker getWheelMarkerFromId(long id) {
        WheelMarker wheelMarker = getMarkerById(id);

        if (wheelMarker != null) {
            List<WheelMarker> groupMarkers = getGroupMarkersByParentId(wheelMarker.getId());
            wheelMarker.setGroupMarkers(groupMarkers);

            return wheelMarker;
        } else
            return null;
    }

    /**
     * Only the first row is used; _id is the primary key, so at most one row can match.
     */
    private WheelMarker getMarkerById(long id) {

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + ID + " = '" + id + "'"
                + " AND "
                + IS_CONNECTED + " = '1'", null);
        WheelMarker singleMarker = null;
        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                singleMarker = new WheelMarker();

                singleMarker.setId(cursor.getInt(0));
                singleMarker.setZoneId(cursor.getInt(1));
                singleMarker.setParentId(cursor.getLong(2));
                if (cursor.getString(3) != null) {
                    singleMarker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(3)));
                }
                singleMarker.setColor(cursor.getInt(4));
                singleMarker.setRadius(cursor.getFloat(5));
                singleMarker.setCenter(new PointF(cursor.getFloat(6), cursor.getFloat(7)));
                singleMarker.setTextSize(cursor.getFloat(8));
                singleMarker.setBrightness(cursor.getFloat(9));
                singleMarker.setSpeed(cursor.getFloat(10));
                if (cursor.getString(11) != null) {
                    singleMarker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(11)));
                }
                singleMarker.setIsGroupMarker(!(cursor.getInt(12) == 0));
                singleMarker.setBaseColorBrightness(cursor.getInt(13));
                singleMarker.setZoneType(cursor.getInt(14));
                singleMarker.setDeviceAddress(cursor.getString(15));
                singleMarker.setAnimationType(ColorWheel.AnimationType.valueOf(cursor.getString(16)));
            }
            cursor.close();
        }
        return singleMarker;
    }

    /**
     * Same as getMarkerById but ignores IsConnected, so a parent's center can still be read after
     * the parent has been marked disconnected.
     */
    private WheelMarker getMarkerByIdToDisconnect(long id) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + ID + " = '" + id + "'", null);
        WheelMarker singleMarker = null;
        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                singleMarker = new WheelMarker();

                singleMarker.setId(cursor.getInt(0));
                singleMarker.setZoneId(cursor.getInt(1));
                singleMarker.setParentId(cursor.getLong(2));
                if (cursor.getString(3) != null) {
                    singleMarker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(3)));
                }
                singleMarker.setColor(cursor.getInt(4));
                singleMarker.setRadius(cursor.getFloat(5));
                singleMarker.setCenter(new PointF(cursor.getFloat(6), cursor.getFloat(7)));
                singleMarker.setTextSize(cursor.getFloat(8));
                singleMarker.setBrightness(cursor.getFloat(9));
                singleMarker.setSpeed(cursor.getFloat(10));
                if (cursor.getString(11) != null) {
                    singleMarker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(11)));
                }
                singleMarker.setIsGroupMarker(!(cursor.getInt(12) == 0));
                singleMarker.setBaseColorBrightness(cursor.getInt(13));
                singleMarker.setZoneType(cursor.getInt(14));
                singleMarker.setDeviceAddress(cursor.getString(15));
                singleMarker.setAnimationType(ColorWheel.AnimationType.valueOf(cursor.getString(16)));
            }
            cursor.close();
        }
        return singleMarker;
    }

    /**
     * When several connected rows share the address and zone type, only the first one the cursor
     * returns is used.
     */
    public WheelMarker getMarkerByDeviceAddressAndZoneType(String deviceAddress,int zoneType) {

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + DEVICE_ADDRESS + " = ?"
                + " AND "
                + ZONE_TYPE + " = '" + zoneType + "'"
                + " AND "
                + IS_CONNECTED + " = '1'", new String[]{String.valueOf(deviceAddress)});
        WheelMarker singleMarker = null;
        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                singleMarker = new WheelMarker();

                singleMarker.setId(cursor.getInt(0));
                singleMarker.setZoneId(cursor.getInt(1));
                singleMarker.setParentId(cursor.getLong(2));
                if (cursor.getString(3) != null) {
                    singleMarker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(3)));
                }
                singleMarker.setColor(cursor.getInt(4));
                singleMarker.setRadius(cursor.getFloat(5));
                singleMarker.setCenter(new PointF(cursor.getFloat(6), cursor.getFloat(7)));
                singleMarker.setTextSize(cursor.getFloat(8));
                singleMarker.setBrightness(cursor.getFloat(9));
                singleMarker.setSpeed(cursor.getFloat(10));
                if (cursor.getString(11) != null) {
                    singleMarker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(11)));
                }
                singleMarker.setIsGroupMarker(!(cursor.getInt(12) == 0));
                singleMarker.setBaseColorBrightness(cursor.getInt(13));
                singleMarker.setZoneType(cursor.getInt(14));
                singleMarker.setDeviceAddress(cursor.getString(15));
                singleMarker.setAnimationType(ColorWheel.AnimationType.valueOf(cursor.getString(16)));
            }
            cursor.close();
        }
        return singleMarker;
    }

    /**
     * Returns every connected row for the address, parents and members alike, with no group lists
     * attached.
     */
    public CopyOnWriteArrayList<WheelMarker> getMarkersByDeviceAddress(String deviceAddress){
        CopyOnWriteArrayList<WheelMarker> wheelMarkers = new CopyOnWriteArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_WHEEL_MARKER
                + " WHERE "
                + DEVICE_ADDRESS + " = ?"
                + " AND "
                + IS_CONNECTED + " = '1'";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(deviceAddress)});

        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                do {
                    WheelMarker marker = new WheelMarker();

                    marker.setId(cursor.getInt(0));
                    marker.setZoneId(cursor.getInt(1));
                    marker.setParentId(cursor.getLong(2));
                    if (cursor.getString(3) != null) {
                        marker.setMarkerBaseColor(XKGColors.MonoWheelColor.valueOf(cursor.getString(3)));
                    }
                    marker.setColor(cursor.getInt(4));
                    marker.setRadius(cursor.getFloat(5));
                    marker.setCenter(new PointF(cursor.getFloat(6), cursor.getFloat(7)));
                    marker.setTextSize(cursor.getFloat(8));
                    marker.setBrightness(cursor.getFloat(9));
                    marker.setSpeed(cursor.getFloat(10));
                    if (cursor.getString(11) != null) {
                        marker.setWheelType(XKGColors.WheelType.valueOf(cursor.getString(11)));
                    }
                    marker.setIsGroupMarker(!(cursor.getInt(12) == 0));
                    marker.setBaseColorBrightness(cursor.getInt(13));
                    marker.setZoneType(cursor.getInt(14));
                    marker.setDeviceAddress(cursor.getString(15));
                    marker.setAnimationType(ColorWheel.AnimationType.valueOf(cursor.getString(16)));
                    wheelMarkers.add(marker);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return wheelMarkers;
    }

    /* Update WheelMarker */

    public void updateWheelMarker(WheelMarker wheelMarker) {
        // Members are rewritten first, each with ParentId forced to the parent's _id, and the
        // parent is rewritten last. An update only changes an existing row, so a member whose _id
        // matches no row is not stored.
        for (WheelMarker marker : wheelMarker.getGroupMarkers()
                ) {
            marker.setParentId(wheelMarker.getId());
            updateMarker(marker);
        }
        updateMarker(wheelMarker);
    }

    /**
     * Unlike addMarker, it leaves ZoneId, IsGroupMarker and IsConnected as stored. A null base
     * color or wheel type leaves the old column value in place instead of clearing it, and the
     * center must be non-null here.
     */
    private void updateMarker(WheelMarker wheelMarker) {
        ContentValues values = new ContentValues();
        values.put(PARENT_ID, wheelMarker.getParentId());
        if (wheelMarker.getMarkerBaseColor() != null)
            values.put(BASE_COLOR, wheelMarker.getMarkerBaseColor().name());
        values.put(COLOR, wheelMarker.getColor());
        values.put(RADIUS, wheelMarker.getRadius());
        values.put(CENTER_X, wheelMarker.getCenter().x);
        values.put(CENTER_Y, wheelMarker.getCenter().y);
        values.put(TEXT_SIZE, wheelMarker.getTextSize());
        values.put(BRIGHTNESS, wheelMarker.getBrightness());
        values.put(SPEED, wheelMarker.getSpeed());
        values.put(BASE_COLOR_BRIGHTNESS, wheelMarker.getBaseColorBrightness());
        values.put(ZONE_TYPE, wheelMarker.getZoneType());
        values.put(DEVICE_ADDRESS, wheelMarker.getDeviceAddress());
        values.put(ANIMATION_TYPE, wheelMarker.getAnimationType().name());
        if (wheelMarker.getWheelType() != null)
            values.put(WHEEL_TYPE, wheelMarker.getWheelType().name());

        db.update(TABLE_WHEEL_MARKER, values, ID + " = '" + wheelMarker.getId() + "'", null);
        // Logs with the tag "Update": the literal text for rows with ParentId 0, and the zone id
        // for the others.
        Log.i("Update", (wheelMarker.getParentId() == 0) ? "Group Marker" : wheelMarker.getZoneId() + "");
    }

    /* Delete WheelMarker */

    public void deleteMarker(WheelMarker wheelMarker) {
        // Deletes the row whether or not it is connected; the member delete runs only when this
        // row was actually removed.
        int deletedSingleMarker = db.delete(TABLE_WHEEL_MARKER, ID + " = '" + wheelMarker.getId() + "'", null);

        if (deletedSingleMarker != 0) {
            // Member rows are deleted based on the in-memory group list. If that list is empty,
            // rows still pointing at this _id are left in the table.
            if (wheelMarker.getGroupMarkers().size() > 0) {
                db.delete(TABLE_WHEEL_MARKER, PARENT_ID + " = '" + wheelMarker.getId() + "'", null);
            }
        }
    }

    public void deleteMarkerByDeviceAddress(String deviceAddress) {

        // Only connected rows of the address are loaded here, and each one is then detached from
        // any rows that point at it.
        CopyOnWriteArrayList<WheelMarker> markers = getMarkersByDeviceAddress(deviceAddress);
        for (WheelMarker marker: markers) {

            ContentValues values = new ContentValues();
            values.put(PARENT_ID, 0);
            // Rows in this marker's group, including members from other devices, become top-level
            // with ParentId 0 before the parent is deleted. For example, parent 5 at address A
            // with member 6 at address B leaves row 6 as a top-level marker.
            int updateID = db.update(TABLE_WHEEL_MARKER, values, PARENT_ID + "=?", new String[]{String.valueOf(marker.getId())});
            Log.i(TAG, "Delete disconnected marker - Update parrent id : "+updateID);
        }


        // Deletes every row of the address, connected or not, including the rows that were just
        // detached above.
        int deletedId = db.delete(TABLE_WHEEL_MARKER, DEVICE_ADDRESS + " = ?", new String[]{String.valueOf(deviceAddress)});
        Log.i(TAG, "Deleted disconnected marker by address : "+deletedId);

    }

    /**
     * Disconnects every connected row of the address and dissolves each group that has one of
     * those rows as a member. A row of this device that is itself a parent is only marked
     * disconnected. For example, member 9 of this device and member 10 of another device under
     * parent 4: both get parent 4's center and ParentId 0, row 9 gets IsConnected 0, row 10 stays
     * connected, and row 4 is deleted.
     */
    public void disconnectMarkersByDeviceAddress(String deviceAddress) {

        List<WheelMarker> markers = getMarkersByDeviceAddress(deviceAddress);

        List<Long> parentIds = new ArrayList<>();

        for (WheelMarker marker : markers
                ) {

            ContentValues values = new ContentValues();
            if (marker.getParentId() != 0) {
                // Several members of one group record their parent once, so the later passes run
                // once per group.
                if (!parentIds.contains(marker.getParentId())) {
                    parentIds.add(marker.getParentId());
                }

                // If the parent row is missing, no center is copied, but ParentId is still
                // cleared.
                WheelMarker parentMarker = getMarkerByIdToDisconnect(marker.getParentId());
                if (parentMarker != null) {
                    values.put(CENTER_X, parentMarker.getCenter().x);
                    values.put(CENTER_Y, parentMarker.getCenter().y);
                }
            }
            // Set for every row of the device, so each one leaves its group and is hidden from the
            // connected readers.
            values.put(PARENT_ID, 0);
            values.put(IS_CONNECTED, 0);
            db.update(TABLE_WHEEL_MARKER, values, ID + " = '" + marker.getId() + "'", null);

        }
        if (parentIds.size() > 0) {
            for (long id : parentIds
                    ) {
                // Members already disconnected in the first pass are found again here; they are
                // rewritten with the same center and ParentId 0, and IsConnected is not touched.
                List<WheelMarker> groupMarkers = getGroupMarkersByParentIdToDisconnect(id);

                for (WheelMarker marker : groupMarkers
                        ) {
                    ContentValues values = new ContentValues();
                    // The parent row is still present here because the parent deletes run only
                    // after this pass, so every member reads the same center.
                    WheelMarker parentMarker = getMarkerByIdToDisconnect(id);
                    if (parentMarker != null) {
                        values.put(CENTER_X, parentMarker.getCenter().x);
                        values.put(CENTER_Y, parentMarker.getCenter().y);
                    }

                    values.put(PARENT_ID, 0);

                    db.update(TABLE_WHEEL_MARKER, values, ID + " = '" + marker.getId() + "'", null);

                }
            }

            // Runs last because both passes above read each parent's center from these rows.
            for (long id : parentIds) {
                db.delete(TABLE_WHEEL_MARKER, ID + " = '" + id + "'" ,null);
            }
        }
    }

    public void ungroupAllMarkers() {

        // Selects every member row in any connection state; the same rows feed both loops below.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_WHEEL_MARKER + " WHERE " + PARENT_ID + " != '0'", null);

        if (cursor != null) {
            boolean isMoveToFirst = cursor.moveToFirst();
            if (isMoveToFirst) {
                do {
                    // The parent is found whatever its connection state. If the row is missing,
                    // this member keeps its ParentId and stored center in this pass.
                    WheelMarker parentMarker = getMarkerByIdToDisconnect(cursor.getInt(2));
                    if (parentMarker != null) {
                        ContentValues values = new ContentValues();
                        values.put(PARENT_ID, 0);
                        values.put(CENTER_X, parentMarker.getCenter().x);
                        values.put(CENTER_Y, parentMarker.getCenter().y);
                        // Each former member is both ungrouped and marked disconnected.
                        values.put(IS_CONNECTED, 0);
                        int ungroup = db.update(TABLE_WHEEL_MARKER, values, ID + " = '" + cursor.getInt(0) + "'", null);
                        Log.i(TAG, "Ungroup marker : " + ungroup);
                    }
                } while (
                        cursor.moveToNext()
                );
                // Walks the rows from the first query again instead of running a new query,
                // because the updates above have set ParentId to 0 and a new query would no longer
                // find the parents. The loop is entered only when there was a first row.
                cursor.moveToFirst();
                do {
                    // Index 2 is the member's ParentId. Members of the same parent repeat the
                    // delete, and after the first one it removes 0 rows. For example, three
                    // members of parent 8 log 1, 0, 0.
                    int delete = db.delete(TABLE_WHEEL_MARKER, ID + " = '" + cursor.getInt(2) + "'" ,null);
                    Log.i(TAG, "Delete parent marker : " + delete);
                }
                while (
                        cursor.moveToNext()
                        );
            }
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put(IS_CONNECTED, 0);
        values.put(ZONE_ID, 0);
        // A null where clause updates every row, so afterwards every marker has IsConnected 0 and
        // ZoneId 0, including rows that were never in a group.
        int setDisconnectState = db.update(TABLE_WHEEL_MARKER, values, null, null);
        Log.i(TAG, "Set disconnect state to markers : " + setDisconnectState);

    }
}
