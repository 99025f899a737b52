/*
 * Records the last known location of each Bluetooth device, with time and coordinates held as text
 * plus an enable flag. Rows are found and changed by device address. addLocation inserts without
 * checking, so isLocationExistForSameController lets a caller choose between addLocation and
 * updateLocation. getAllLocations returns only rows whose flag is 1, parsing the text columns back
 * into a timestamp and a LatLng. removeAllLocations empties the table.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.melmefen.snowglow.helper.LastLocation;

import java.util.concurrent.CopyOnWriteArrayList;

public class TableLocations {

    private final String TAG = TableLocations.class.getSimpleName();

    public static final String TABLE_LOCATION = "TableLocation";

    public static final String ID = "id";
    public static final String LOCATION_TIME = "LocationTime";
    public static final String LAT = "Latitude";
    public static final String LNG = "Longitude";
    public static final String DEVICE_ADDRESS = "DeviceAddress";
    public static final String DEVICE_NAME = "DeviceName";
    public static final String ENABLE_LOCATION = "EnableLocation";

    /**
     * Positions read by getAllLocations: 0 id, 1 DeviceName, 2 DeviceAddress, 3 LocationTime, 4
     * Latitude, 5 Longitude, 6 EnableLocation. Time and coordinates have TEXT affinity, so the
     * numbers put in are stored as their text form and parsed back on read.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_LOCATION +
            " (" + ID + " INTEGER PRIMARY KEY, "
            + DEVICE_NAME + " TEXT, "
            + DEVICE_ADDRESS + " TEXT, "
            + LOCATION_TIME + " TEXT, "
            + LAT + " TEXT, "
            + LNG + " TEXT, "
            + ENABLE_LOCATION + " INTEGER)";

    SQLiteDatabase db;

    public TableLocations(SQLiteDatabase database) {
        this.db = database;
    }

    public void addLocation(LastLocation lastLocation) {

        // Inserting Row
        ContentValues values = new ContentValues();

        values.put(DEVICE_NAME, lastLocation.getDeviceName());
        values.put(DEVICE_ADDRESS, lastLocation.getDeviceAddress());
        // The millisecond value lands in a TEXT column as its decimal string, which
        // getAllLocations reads back with Long.parseLong.
        values.put(LOCATION_TIME, lastLocation.getMillis());
        values.put(LAT, lastLocation.getLocation().latitude);
        values.put(LNG, lastLocation.getLocation().longitude);
        values.put(ENABLE_LOCATION, lastLocation.isEnableLocation() ? 1 : 0);

        long insert = db.insert(TABLE_LOCATION, null, values);
        Log.i(TAG, "Add location : " + (insert == -1 ? "Failed" : "Success"));
    }

    /**
     * True when any row has this address; the cursor is closed before the result is returned.
     */
    public boolean isLocationExistForSameController(String address) {

        String selectQuery = "SELECT * FROM " + TABLE_LOCATION + " WHERE " + DEVICE_ADDRESS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(address)});

        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists)
            return true;
        else
            return false;
    }

    /**
     * Renames every row for this address. The logged count is 0 when the address has no row.
     */
    public void updateLocationName(String address, String name) {
        ContentValues values = new ContentValues();

        values.put(DEVICE_NAME, name);

        // updating row
        int update = db.update(TABLE_LOCATION, values, DEVICE_ADDRESS + " = ?", new String[]{String.valueOf(address)});
        Log.i(TAG, "Location name update : " + update);
    }

    /**
     * Overwrites every column of the rows matching the location's address, writing the same
     * address back. When no row matches, nothing is written and update returns 0.
     */
    public void updateLocation(LastLocation lastLocation) {
        ContentValues values = new ContentValues();

        values.put(DEVICE_NAME, lastLocation.getDeviceName());
        values.put(DEVICE_ADDRESS, lastLocation.getDeviceAddress());
        values.put(LOCATION_TIME, lastLocation.getMillis());
        values.put(LAT, lastLocation.getLocation().latitude);
        values.put(LNG, lastLocation.getLocation().longitude);
        values.put(ENABLE_LOCATION, lastLocation.isEnableLocation() ? 1 : 0);

        int update = db.update(TABLE_LOCATION, values, DEVICE_ADDRESS + " = ?", new String[]{String.valueOf(lastLocation.getDeviceAddress())});
        Log.i(TAG, "Update location : " + update);
    }

    /**
     * Changes only the enable flag. A location set to 0 stays stored but drops out of
     * getAllLocations.
     */
    public void updateLocationStatus(String address, boolean enable) {
        ContentValues values = new ContentValues();

        values.put(ENABLE_LOCATION, enable ? 1 : 0);

        // updating row
        int update = db.update(TABLE_LOCATION, values, DEVICE_ADDRESS + " = ?", new String[]{String.valueOf(address)});
        Log.i(TAG, update == 0 ? "Not updated" : "Updated");
    }

    /**
     * Loads enabled rows only and parses the text columns: LocationTime with Long.parseLong, and
     * the coordinates with Double.parseDouble, so "52.5" becomes 52.5. A NULL or non-numeric value
     * in those columns makes the parse throw.
     */
    public CopyOnWriteArrayList<LastLocation> getAllLocations() {
        CopyOnWriteArrayList<LastLocation> locationArrayList = new CopyOnWriteArrayList<>();

        // Select all enabled locations
        String selectQuery = "SELECT * FROM " + TABLE_LOCATION + " WHERE " + ENABLE_LOCATION + " = '1'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                LastLocation lastLocation = new LastLocation();
                lastLocation.setDeviceName(cursor.getString(1));
                lastLocation.setDeviceAddress(cursor.getString(2));
                lastLocation.setMillis(Long.parseLong(cursor.getString(3)));
                lastLocation.setLocation(new LatLng(Double.parseDouble(cursor.getString(4)), Double.parseDouble(cursor.getString(5))));
                lastLocation.setEnableLocation(cursor.getInt(6) == 1);

                locationArrayList.add(lastLocation);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return locationArrayList;
    }

    public void removeAllLocations() {
        // The where clause "1" matches every row, so the whole table is emptied and the number of
        // deleted rows is logged.
        int delete = db.delete(TABLE_LOCATION, "1", null);
        Log.i(TAG, "Remove locations : " + delete);
    }

}
