/*
 * Runs TableFindMyVehicle against an in-memory SQLite database that holds only the table made from
 * its own CREATE statement. The test then checks the stored setting and the row count with a raw
 * query.
 */
package com.melmefen.snowglow.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A04 / A15: the find-my-vehicle switch is stored once per controller address and reads as on until stored off. */
@RunWith(RobolectricTestRunner.class)
public class TableFindMyVehicleTest {

    @Test
    public void settingIsKeptOncePerAddressAndDefaultsToOn() {
        // create(null) gives an in-memory database that is discarded when closed, so no state
        // survives between runs.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(TableFindMyVehicle.CREATE_TABLE_FIND_MY_VEHICLE);
        TableFindMyVehicle table = new TableFindMyVehicle(db);

        // No row exists yet for the address, and the setting reads as on.
        assertTrue(table.enableFindMyVehicle("AA:BB"));
        table.manageFindMyVehicleSetting("AA:BB", false);
        // Storing the same value twice must not add a second row; the count of 1 below checks
        // this.
        table.manageFindMyVehicleSetting("AA:BB", false);
        assertFalse(table.enableFindMyVehicle("AA:BB"));
        table.manageFindMyVehicleSetting("AA:BB", true);
        assertTrue(table.enableFindMyVehicle("AA:BB"));

        // The rows are counted directly, apart from the table's own readers.
        Cursor c = db.rawQuery("SELECT * FROM " + TableFindMyVehicle.TABLE_FIND_MY_VEHICLE, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
