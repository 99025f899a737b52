/*
 * Keeps a per-device on/off flag for the find-my-vehicle feature, keyed by Bluetooth address.
 * manageFindMyVehicleSetting is the write entry point: it checks for an existing row, then either
 * updates its flag or inserts a new row, which keeps one row per address as long as all writes go
 * through it. enableFindMyVehicle reads the flag back and treats a device with no row as enabled.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TableFindMyVehicle {

    public static final String TAG = "TableFindMyVehicle";

    public static final String TABLE_FIND_MY_VEHICLE = "TableFindMyVehicle";
    public static final String ID = "id";
    public static final String DEVICE_ADDRESS = "DeviceAddress";
    public static final String ENABLE_FIND_MY_VEHICLE = "EnableFindMyVehicle";

    /**
     * Column 2 is EnableFindMyVehicle, the index that enableFindMyVehicle reads.
     */
    public static final String CREATE_TABLE_FIND_MY_VEHICLE= "CREATE TABLE " + TABLE_FIND_MY_VEHICLE +
            " (" + ID + " INTEGER PRIMARY KEY, "
            + DEVICE_ADDRESS + " TEXT, "
            + ENABLE_FIND_MY_VEHICLE + " INTEGER)";

    SQLiteDatabase db;

    public TableFindMyVehicle(SQLiteDatabase database) {
        this.db = database;
    }

    /**
     * Upsert by address: an existence check, then an update or an insert, run as separate
     * statements rather than one transaction.
     */
    public void manageFindMyVehicleSetting(String deviceAddress, boolean enable) {
        boolean exist = isDeviceSettingExist(deviceAddress);
        if (exist)
            updateFindMyVehicleSetting(deviceAddress, enable);
        else
            addFindMyVehicleSetting(deviceAddress, enable);
    }

    private void addFindMyVehicleSetting(String deviceAddress, boolean enable) {
        ContentValues values = new ContentValues();

        values.put(DEVICE_ADDRESS, deviceAddress);
        // Stored as 1 or 0; the reader counts only 1 as enabled.
        values.put(ENABLE_FIND_MY_VEHICLE, enable ? 1 : 0);

        long insert = db.insert(TABLE_FIND_MY_VEHICLE, null, values);
        Log.i(TAG, "Find my vehicle setting add : " + insert);
    }

    private void updateFindMyVehicleSetting(String deviceAddress, boolean enable) {
        ContentValues values = new ContentValues();

        values.put(ENABLE_FIND_MY_VEHICLE, enable ? 1 : 0);

        int update = db.update(TABLE_FIND_MY_VEHICLE, values, DEVICE_ADDRESS + " = ?", new String[]{String.valueOf(deviceAddress)});
        Log.i(TAG, "Find my vehicle setting update : " + update);
    }

    public boolean isDeviceSettingExist(String address) {
        String selectQuery = "SELECT * FROM " + TABLE_FIND_MY_VEHICLE + " WHERE " + DEVICE_ADDRESS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(address)});

        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count > 0;
        }
        return false;
    }

    /**
     * Returns the flag of the first matching row, true only when it is 1. With no row, or a null
     * cursor, it returns true, so the default is enabled.
     */
    public boolean enableFindMyVehicle(String address) {
        String selectQuery = "SELECT * FROM " + TABLE_FIND_MY_VEHICLE + " WHERE " + DEVICE_ADDRESS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(address)});

        if (cursor != null) {
            boolean enable = true;

            if (cursor.moveToFirst()) {
                int anInt = cursor.getInt(2);
                enable = anInt == 1;
            }

            cursor.close();
            return enable;
        }
        return true;
    }
}
