/*
 * Keeps one row per Bluetooth controller in a SQLite table named Controller. storeController
 * inserts only when isControllerConnectedBefore finds no row with that address. updateController
 * rewrites the name, type and average RSSI of rows matching the address.
 * getConnectedControllerType reads the stored type strings back to tell which kinds of accessory
 * are paired, and removeController deletes by address. All methods run on the SQLiteDatabase
 * passed to the constructor; the class never opens or closes it.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.util.LedAccessories;

public class TableController {

    public static final String TABLE_CONTROLLER = "Controller";
    public static final String CONTROLLER_ADDRESS = "address";
    public static final String CONTROLLER_NAME = "name";
    public static final String CONTROLLER_TYPE = "type";
    public static final String AVG_RSSI = "average_rssi";

    public static final String ID = "id";

    /**
     * id is the only key; the address column has no unique constraint, so one row per address
     * depends on storeController checking first. Column indices of a SELECT * row follow this
     * order: id 0, address 1, name 2, type 3, average_rssi 4.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_CONTROLLER +
            " (" + ID + " INTEGER PRIMARY KEY, "
            + CONTROLLER_ADDRESS + " TEXT, "
            + CONTROLLER_NAME + " TEXT, "
            + CONTROLLER_TYPE + " TEXT, "
            + AVG_RSSI + " INTEGER)";

    /**
     * Database handle supplied by the caller; every query and write in this class goes through it.
     */
    SQLiteDatabase db;

    public TableController(SQLiteDatabase database) {
        this.db = database;
    }

    /**
     * Writes a controller only the first time its address is seen. If a row with the same address
     * exists, the call returns without writing, so later changes to name, type or RSSI need
     * updateController instead.
     */
    public void storeController(MelmeFenController melmeFenController) {

        if (isControllerConnectedBefore(melmeFenController.getBluetoothDevice().getAddress()))
            return;

        ContentValues values = new ContentValues();

        values.put(CONTROLLER_ADDRESS, melmeFenController.getBluetoothDevice().getAddress());
        values.put(CONTROLLER_NAME, melmeFenController.getBluetoothDevice().getName());
        values.put(CONTROLLER_TYPE, melmeFenController.getControllerType());
        values.put(AVG_RSSI, melmeFenController.getAvgRSSI());

        // id is not supplied, so SQLite assigns the INTEGER PRIMARY KEY as a new rowid.
        db.insert(TABLE_CONTROLLER, null, values);
    }



    /**
     * Runs a parameterized SELECT on the address column and returns true when at least one row
     * matches. The cursor is closed on both branches, and a null cursor counts as no match.
     */
    public boolean isControllerConnectedBefore(String deviceAddress) {
        String selectQuery = "SELECT * FROM " + TABLE_CONTROLLER + " WHERE " + CONTROLLER_ADDRESS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(deviceAddress)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Counts all rows by fetching them and reading getCount; returns 0 when rawQuery yields null.
     */
    public int getPairedControllerCount() {

        String selectQuery = "SELECT * FROM " + TABLE_CONTROLLER;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            int dCount = cursor.getCount();
            cursor.close();
            return dCount;
        }
        return 0;
    }

    /**
     * Sets name, type and average RSSI on every row whose address equals the controller's. The
     * address itself is not rewritten, and when no row matches nothing is inserted.
     */
    public void updateController(MelmeFenController melmeFenController) {
        ContentValues values = new ContentValues();

        values.put(CONTROLLER_NAME, melmeFenController.getBluetoothDevice().getName());
        values.put(CONTROLLER_TYPE, melmeFenController.getControllerType());
        values.put(AVG_RSSI, melmeFenController.getAvgRSSI());

        // updating row
        db.update(TABLE_CONTROLLER, values, CONTROLLER_ADDRESS + " = ?", new String[]{String.valueOf(melmeFenController.getBluetoothDevice().getAddress())});

    }

    public enum ControllerType {
        CONTROLLER_RGB,
        CONTROLLER_MONO
    }



    /**
     * Runs one existence query per type string; moveToFirst is true exactly when that query
     * returned a row. The pair maps as: both found gives BOTH, only RGB gives RGB, only Mono gives
     * SINGLE, neither gives NONE.
     */
    public LedAccessories.PairedAccessories getConnectedControllerType() {
        boolean isRGBPaired = false;
        boolean isMONOPaired = false;

        // Matches the literal type strings 'MelmeFenRGB' and 'MelmeFenMono'. A controller is counted
        // only if getControllerType stored exactly one of these.
        String selectQueryRGB = "SELECT * FROM " + TABLE_CONTROLLER + " WHERE " + CONTROLLER_TYPE + " = 'MelmeFenRGB'";

        Cursor cursorRGB = db.rawQuery(selectQueryRGB, null);
        if (cursorRGB != null) {
            isRGBPaired = cursorRGB.moveToFirst();
            cursorRGB.close();
        }

        String selectQueryMONO = "SELECT * FROM " + TABLE_CONTROLLER + " WHERE " + CONTROLLER_TYPE + " = 'MelmeFenMono'";

        Cursor cursorMONO = db.rawQuery(selectQueryMONO, null);
        if (cursorMONO != null) {
            isMONOPaired = cursorMONO.moveToFirst();
            cursorMONO.close();
        }

        if (isRGBPaired && isMONOPaired)
            return LedAccessories.PairedAccessories.BOTH;
        else if (isRGBPaired && !isMONOPaired)
            return LedAccessories.PairedAccessories.RGB;
        else if (!isRGBPaired && isMONOPaired)
            return LedAccessories.PairedAccessories.SINGLE;
        else
            return LedAccessories.PairedAccessories.NONE;
    }

    /**
     * Deletes every row with this address; an unknown address deletes nothing.
     */
    public void removeController(String address) {
        db.delete(TABLE_CONTROLLER, CONTROLLER_ADDRESS + " = ?", new String[]{String.valueOf(address)});
    }
}
