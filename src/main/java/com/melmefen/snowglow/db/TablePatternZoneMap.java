/*
 * Persists which wave pattern is assigned to each wheel marker, with a marker identified by its
 * device address and zone type. Rows store the pattern id, not the pattern; getPatternZoneMap
 * rebuilds the in-memory map by resolving markers through TableWheelMarker and patterns through
 * TableWavePattern. Reads depend on the shared AppGlobal.melmefenControllers list, keeping only
 * markers whose address equals a controller's Bluetooth device address. updatePatternZoneMap
 * updates the row for each marker or inserts one, while addPatternZoneMap always inserts.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.map.PatternZoneMap;

import java.util.Map;

public class TablePatternZoneMap {

    private final String TAG = TablePatternZoneMap.class.getSimpleName();
    public static final String TABLE_PATTERN_ZONE_MAP = "TablePatternZoneMap";
    public static final String ID = "_id";
    public static final String PATTERN_ID = "PatternId";
    public static final String MARKER_ADDRESS = "MarkerAddress";
    public static final String MARKER_ZONE = "MarkerZone";

    /**
     * Readers index columns as 1 pattern id, 2 marker address, 3 zone.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_PATTERN_ZONE_MAP + " (" + ID
            + " INTEGER PRIMARY KEY, " + PATTERN_ID + " INTEGER, "
            + MARKER_ADDRESS + " TEXT, " + MARKER_ZONE
            + " INTEGER" + ")";

    SQLiteDatabase db;

    public TablePatternZoneMap(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Unlike updatePatternZoneMap it does not look for an existing row, so a marker that is
     * already stored gets a second row.
     */
    public void addPatternZoneMap(Map<WheelMarker, WavePatternHolder> map) {

        for (Map.Entry<WheelMarker, WavePatternHolder> item : map.entrySet()) {

            ContentValues cv = new ContentValues();
            cv.put(PATTERN_ID, item.getValue().getId());
            cv.put(MARKER_ADDRESS, item.getKey().getDeviceAddress());
            cv.put(MARKER_ZONE, item.getKey().getZoneType());
            long id = db.insert(TABLE_PATTERN_ZONE_MAP, null, cv);
            Log.i(TAG, "Add map : " + id);
        }

    }

    public void updatePatternZoneMap(Map<WheelMarker, WavePatternHolder> map) {

        // The entry is a raw Map.Entry, so its key and value are cast back to WheelMarker and
        // WavePatternHolder below.
        for (Map.Entry item : map.entrySet()) {

            ContentValues cv = new ContentValues();

            // A marker mapped to a null pattern is skipped, so any row already stored for it stays
            // unchanged.
            if (item == null || item.getValue() == null) {
                continue;
            }

            cv.put(PATTERN_ID, ((WavePatternHolder) item.getValue()).getId());

            // sqlEscapeString quotes the address; for address AA:BB and zone 2 the clause reads
            // MarkerAddress = 'AA:BB' AND MarkerZone = '2', and SQLite's INTEGER affinity on
            // MarkerZone lets '2' match the stored 2.
            String where = MARKER_ADDRESS + " = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(((WheelMarker) item.getKey()).getDeviceAddress()))
                    + " AND "
                    + MARKER_ZONE + " = '" + ((WheelMarker)item.getKey()).getZoneType() + "'";

            int result = db.update(TABLE_PATTERN_ZONE_MAP, cv, where, null);

            // Zero updated rows means this marker has no row yet, so one is inserted; if several
            // rows match, all of them take the new pattern id.
            if (result == 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(PATTERN_ID, ((WavePatternHolder) item.getValue()).getId());
                contentValues.put(MARKER_ADDRESS, ((WheelMarker) item.getKey()).getDeviceAddress());
                contentValues.put(MARKER_ZONE, ((WheelMarker)item.getKey()).getZoneType());
                long id = db.insert(TABLE_PATTERN_ZONE_MAP, null, contentValues);
                Log.i(TAG, "Add map : " + id);
            } else
                Log.i(TAG, "Update map : " + result);
        }
    }

    public PatternZoneMap getPatternZoneMap() {

        PatternZoneMap map = new PatternZoneMap();
        // With no controllers in the list the table is not queried at all and an empty map is
        // returned.
        if (AppGlobal.melmefenControllers.size() > 0) {

            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PATTERN_ZONE_MAP, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    TableWavePattern tableWavePattern = new TableWavePattern(db);
                    TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
                    do {

                        // Rows whose marker is no longer in TableWheelMarker, or whose device is
                        // not among the controllers, are left out of the map but stay in the
                        // table.
                        WheelMarker marker = tableWheelMarker.getMarkerByDeviceAddressAndZoneType
                                (cursor.getString(2), cursor.getInt(3));

                        if(marker != null && isZoneAvailable(marker.getDeviceAddress())) {
                            map.put(marker, tableWavePattern.getPatternItem
                                    (cursor.getInt(1)));
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        Log.i(TAG, "Map size : " + map.size());
        return map;
    }

    /**
     * Scans the controllers and compares Bluetooth addresses with case-sensitive String.equals; an
     * empty controller list gives false.
     */
    public boolean isZoneAvailable(String macAddress) {

        boolean bMacAddress = false;
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            String address = controller.getBluetoothDevice().getAddress();
            if (address.equals(macAddress)) {
                bMacAddress = true;
                break;
            }
        }

        return bMacAddress;

    }

    public void removePatternZoneMap() {
        // The where clause "1" is true for every row, so the whole table is cleared and the number
        // of removed rows is logged.
        int result = db.delete(TABLE_PATTERN_ZONE_MAP, "1", null);
        Log.i(TAG, "Map removed : " + result);
    }
}
