/*
 * Reads and writes WavePatternHolder objects in the SQLite WavePattern table and keeps each
 * pattern's color palettes in TablePatternColorPalette, keyed by the pattern id and the type
 * "Wave". Rows fall into two groups: ordinary patterns with IsForSmartSensor 0, and smart sensor
 * patterns with IsForSmartSensor 1 that carry a device address and zone. Every reader uses SELECT
 * * and takes columns by position 0 to 12, so that position order is the contract between the
 * schema strings and the readers. Updates replace a pattern's palettes by deleting them and
 * writing the holder's list again, and deletes remove palettes before the pattern row.
 */
package com.melmefen.snowglow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.util.WaveType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TableWavePattern
{
    /**
     * Instance tag used only by the Log.i calls in the selection, smart sensor update and smart
     * sensor delete methods.
     */
    private final String TAG = TableWavePattern.class.getSimpleName();

    public static final String TABLE_WAVE_PATTERN = "WavePattern";

    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String BASE_NAME = "BaseName";
    public static final String SPEED = "speed";
    public static final String IS_LAST_SELECTED = "IsLastSelected";
    public static final String BRIGHTNESS = "brightness";
    public static final String DEVICE_ADD = "DeviceAddress";
    public static final String ZONE_NAME = "ZoneName";
    public static final String ZONE_NO = "ZoneNumber";
    public static final String SMART_SENSOR_STATUS = "SmartSensorStatus";
    public static final String IS_FOR_SMART_SENSOR = "IsForSmartSensor";
    public static final String IS_DOWNLOADED_FROM_TC = "is_downloaded_from_tc";
    public static final String SORT = "sort";

    /**
     * This column order fixes the positions every reader uses: _id 0, title 1, BaseName 2, speed
     * 3, IsLastSelected 4, brightness 5, DeviceAddress 6, ZoneName 7, ZoneNumber 8,
     * SmartSensorStatus 9, IsForSmartSensor 10, is_downloaded_from_tc 11, sort 12. _id is INTEGER
     * PRIMARY KEY, so it aliases SQLite's rowid, and that is the value db.insert returns.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_WAVE_PATTERN+" ("+ID+" INTEGER PRIMARY KEY, " +
            ""+TITLE+" TEXT, "+BASE_NAME+" TEXT, "+SPEED+" INTEGER, "+IS_LAST_SELECTED+" INTEGER, "+BRIGHTNESS+" INTEGER DEFAULT 100, "+DEVICE_ADD+" TEXT, "+ZONE_NAME+" TEXT, "+ZONE_NO+" INTEGER, "+SMART_SENSOR_STATUS+" INTEGER DEFAULT 1, "+IS_FOR_SMART_SENSOR+" INTEGER DEFAULT 0, "+IS_DOWNLOADED_FROM_TC+" INTEGER DEFAULT 0, "+SORT+" INTEGER DEFAULT 1)";

    /**
     * Each ALTER TABLE appends one column at the end with the type and default used in
     * CREATE_TABLE, so a table created without these columns matches the reader positions only if
     * they are added in the order declared here.
     */
    public static final String ADD_COLUMN_BRIGHTNESS = "ALTER TABLE "+TABLE_WAVE_PATTERN+" ADD COLUMN "+BRIGHTNESS+" INTEGER DEFAULT 100;";
    public static final String ADD_COLUMN_DEVICE_ADD = "ALTER TABLE "+TABLE_WAVE_PATTERN+" ADD COLUMN "+DEVICE_ADD+" TEXT;";
    public static final String ADD_COLUMN_ZONE_NAME = "ALTER TABLE "+TABLE_WAVE_PATTERN+" ADD COLUMN "+ZONE_NAME+" TEXT;";
    public static final String ADD_COLUMN_ZONE_NO = "ALTER TABLE "+TABLE_WAVE_PATTERN+" ADD COLUMN "+ZONE_NO+" INTEGER;";
    public static final String ADD_COLUMN_SMART_SENSOR_STATUS = "ALTER TABLE "+TABLE_WAVE_PATTERN+" ADD COLUMN "+SMART_SENSOR_STATUS+" INTEGER DEFAULT 1;";
    public static final String ADD_COLUMN_IS_FOR_SMART_SENSOR = "ALTER TABLE "+TABLE_WAVE_PATTERN+" ADD COLUMN "+IS_FOR_SMART_SENSOR+" INTEGER DEFAULT 0;";
    public static final String ADD_COLUMN_IS_DOWNLOADED_FROM_TC = "ALTER TABLE "+TABLE_WAVE_PATTERN+" ADD COLUMN "+IS_DOWNLOADED_FROM_TC+" INTEGER DEFAULT 0;";
    public static final String ADD_COLUMN_SORT = "ALTER TABLE "+TABLE_WAVE_PATTERN+" ADD COLUMN "+SORT+" INTEGER DEFAULT 1;";

    /**
     * One connection shared by every method and by each TablePatternColorPalette built here; this
     * class never opens or closes it.
     */
    SQLiteDatabase db;

    public TableWavePattern(SQLiteDatabase database)
    {
        this.db = database;
    }

    //Pattern Without Smart Sensor
    public CopyOnWriteArrayList<WavePatternHolder> getPatterns()
    {
        CopyOnWriteArrayList<WavePatternHolder> patterns = new CopyOnWriteArrayList<>();

        // Only rows with IsForSmartSensor 0 are read, and addPattern gets that value from the
        // column default. Higher sort comes first, then newer id, so a pattern just added with
        // max(sort)+1 heads the list until updatePatternSort moves it.
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_WAVE_PATTERN+" WHERE "+IS_FOR_SMART_SENSOR+" = '0' ORDER BY "+SORT+" DESC, "+ID+" DESC",null);
        TablePatternColorPalette colorPalette = new TablePatternColorPalette(db);

        if (cursor != null && cursor.moveToFirst())
        {
            do {
                WavePatternHolder pattern = new WavePatternHolder();

                pattern.setId(cursor.getInt(0));
                pattern.setTitle(cursor.getString(1));
                pattern.setBaseName(cursor.getString(2));
                // Speed sits in an INTEGER column, but SQLite's INTEGER affinity keeps a non-whole
                // value such as 1.5 as REAL, so getFloat reads it back unchanged.
                pattern.setSpeed(cursor.getFloat(3));
                pattern.setBasePatternUI(WaveType.getBasePattern(pattern.getBaseName()));
                // Palettes are looked up by this row's id and the type "Wave", the same key
                // addPattern and updatePattern write under. One palette table object serves every
                // row.
                pattern.setColorPalettes(colorPalette.getPatternColorPalettes(pattern.getId(), "Wave"));
                pattern.setLastSelected((cursor.getInt(4) != 0));
                pattern.setBrightness(cursor.getFloat(5));
                // Positions 6 to 10, which hold device, zone and smart sensor data, are skipped
                // for ordinary patterns.
                pattern.setDownloadedFromTC(cursor.getInt(11) != 0);
                pattern.setSort(cursor.getInt(12));

                patterns.add(pattern);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return patterns;
    }

    public WavePatternHolder getPatternItem(int id)
    {
        WavePatternHolder pattern = new WavePatternHolder();

        // Matches by id without checking IsForSmartSensor, so a smart sensor row is returned too,
        // but with its device and zone fields unset. Returns null when no row has this id.
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_WAVE_PATTERN+" WHERE "+ID+" = '"+id+"'",null);
        TablePatternColorPalette colorPalette = new TablePatternColorPalette(db);

        if (cursor != null && cursor.moveToFirst())
        {
            pattern.setId(cursor.getInt(0));
            pattern.setTitle(cursor.getString(1));
            pattern.setBaseName(cursor.getString(2));
            pattern.setSpeed(cursor.getFloat(3));
            pattern.setBasePatternUI(WaveType.getBasePattern(pattern.getBaseName()));
            pattern.setColorPalettes(colorPalette.getPatternColorPalettes(pattern.getId(), "Wave"));
            pattern.setLastSelected((cursor.getInt(4) != 0));
            pattern.setBrightness(cursor.getFloat(5));
            pattern.setDownloadedFromTC(cursor.getInt(11) != 0);
            pattern.setSort(cursor.getInt(12));

            cursor.close();
            return pattern;
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return null;
    }

    public void addPattern(WavePatternHolder pattern)
    {
        // Neither the holder's id nor its device, zone and smart sensor columns are written. The
        // database assigns the id, and IsForSmartSensor takes its default 0, so the row appears in
        // getPatterns.
        ContentValues values = new ContentValues();

        values.put(TITLE, pattern.getTitle());
        values.put(BASE_NAME, pattern.getBaseName());
        values.put(SPEED, pattern.getSpeed());
        values.put(IS_LAST_SELECTED, (pattern.isLastSelected()) ? 1 : 0);
        values.put(BRIGHTNESS, pattern.getBrightness());
        // Each new row gets one more than the largest sort across ordinary and smart sensor rows
        // alike, which places it first in getPatterns.
        values.put(SORT, getWavePatternLatestSort());
        values.put(IS_DOWNLOADED_FROM_TC, (pattern.isDownloadedFromTC()) ? 1 : 0);

        // The returned rowid is the new _id, and the palettes are stored under it.
        long row = db.insert(TABLE_WAVE_PATTERN, null, values);
        TablePatternColorPalette colorPalette = new TablePatternColorPalette(db);
        colorPalette.addPalette(pattern.getColorPalettes(), row, "Wave");
    }

    public int getWavePatternLatestSort() {
        if(db == null){
            // With no database, the first sort value, 1, is used, which matches the column
            // default.
            return 1;
        }
        // An aggregate without GROUP BY always yields exactly one row, even on an empty table
        // where max is NULL. For stored sorts 1, 3 and 7 the method returns 8.
        Cursor cursor = db.rawQuery("SELECT max("+SORT+") FROM "+TABLE_WAVE_PATTERN,null);

        if (cursor.moveToFirst())
        {
            int sort = cursor.getInt(0);
            cursor.close();
            return (sort + 1);
        }
        return 1;
    }

    public void updatePattern(WavePatternHolder pattern)
    {
        TablePatternColorPalette deleteColorPalette = new TablePatternColorPalette(db);
        // Palettes are replaced as a whole: all "Wave" palettes of this id are deleted, then the
        // holder's current list is written under the same id, so a palette dropped from the holder
        // also leaves the table.
        deleteColorPalette.deletePalettes(pattern.getId(), "Wave");

        TablePatternColorPalette colorPalette = new TablePatternColorPalette(db);
        colorPalette.addPalette(pattern.getColorPalettes(), pattern.getId(), "Wave");

        // Sort, device, zone and smart sensor columns are left out, so they keep their stored
        // values. Sort changes only through updatePatternSort.
        ContentValues values = new ContentValues();

        values.put(TITLE, pattern.getTitle());
        values.put(BASE_NAME, pattern.getBaseName());
        values.put(SPEED, pattern.getSpeed());
        values.put(IS_LAST_SELECTED, (pattern.isLastSelected()) ? 1 : 0);
        values.put(BRIGHTNESS, pattern.getBrightness());
        values.put(IS_DOWNLOADED_FROM_TC, (pattern.isDownloadedFromTC()) ? 1 : 0);

        db.update(TABLE_WAVE_PATTERN, values, ID+" = '"+pattern.getId()+"'", null);
    }

    public void updatePatternSelection(int id)
    {
        ContentValues currentValues = new ContentValues();
        currentValues.put(IS_LAST_SELECTED, 0);

        // The flag is cleared on every row, smart sensor rows included, before being set on one,
        // so at most one row is marked afterward. If id matches no row, the second update changes
        // 0 rows and no pattern remains selected.
        int currentRow = db.update(TABLE_WAVE_PATTERN, currentValues, IS_LAST_SELECTED+" = '1'", null);
        Log.i(TAG, "Pattern selection cleared : "+currentRow);

        ContentValues values = new ContentValues();
        values.put(IS_LAST_SELECTED, 1);

        int row = db.update(TABLE_WAVE_PATTERN, values, ID+" = '"+id+"'", null);
        Log.i(TAG, "Pattern selection : "+row);
    }

    public void updatePatternSort(int id, int sort) {
        ContentValues values = new ContentValues();
        values.put(SORT, sort);

        // Only the sort column changes. Since getPatterns orders by it descending, a larger value
        // moves the pattern up.
        db.update(TABLE_WAVE_PATTERN, values, ID+" = '"+id+"'", null);
    }

    public void deletePattern(int id)
    {
        TablePatternColorPalette deleteColorPalette = new TablePatternColorPalette(db);
        // Palettes are removed first, then the pattern row. Sort values of the other rows are not
        // renumbered, so gaps are left as they are.
        deleteColorPalette.deletePalettes(id, "Wave");

        db.delete(TABLE_WAVE_PATTERN, ID+" = '"+id+"'", null);
    }

    //Smart Sensor

    //Check Smart Sensor Pattern exist
    public boolean isSmartSensorPatternExistForDevice(String deviceAddress, int zoneNo)
    {
        int count = 0;
        boolean isExist = false;

        // Counts any row with this address and zone, whatever its IsForSmartSensor value. Rows
        // from addPattern have a NULL DeviceAddress, which never equals a bound value, so they do
        // not match.
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_WAVE_PATTERN+" WHERE "+DEVICE_ADD+" = ? AND "+ZONE_NO+" = '"+zoneNo+"'", new String[]{String.valueOf(deviceAddress)});
        if (cursor == null)
        {
            return false;
        }

        count = cursor.getCount();
        cursor.close();

        if (count > 0)
        {
            isExist = true;
        }

        return isExist;
    }

    //Add Smart Sensor pattern
    public void addSmartSensorPattern(WavePatternHolder pattern)
    {
        // IsLastSelected is not written and stays NULL, and the download flag takes its default 0.
        // Status and the smart sensor flag are set to 1, so the row shows in
        // getSmartSensorPatterns and not in getPatterns.
        ContentValues values = new ContentValues();

        values.put(TITLE, pattern.getTitle());
        values.put(BASE_NAME, pattern.getBaseName());
        values.put(SPEED, pattern.getSpeed());
        values.put(BRIGHTNESS, pattern.getBrightness());
        values.put(DEVICE_ADD, pattern.getDeviceAddress());
        values.put(ZONE_NAME, pattern.getZoneName());
        values.put(ZONE_NO, pattern.getZoneNo());
        values.put(SMART_SENSOR_STATUS, 1);
        values.put(IS_FOR_SMART_SENSOR, 1);
        values.put(SORT, getWavePatternLatestSort());

        long row = db.insert(TABLE_WAVE_PATTERN, null, values);
        TablePatternColorPalette colorPalette = new TablePatternColorPalette(db);
        colorPalette.addPalette(pattern.getColorPalettes(), row, "Wave");
    }

    //Get Smart Sensor pattern
    public CopyOnWriteArrayList<WavePatternHolder> getSmartSensorPatterns(String deviceAddress)
    {
        CopyOnWriteArrayList<WavePatternHolder> patterns = new CopyOnWriteArrayList<>();

        // Results are ordered by ascending zone number. IsLastSelected at position 4 is not read
        // here.
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_WAVE_PATTERN+" WHERE "+IS_FOR_SMART_SENSOR+" = '1' AND "+DEVICE_ADD+" = ? ORDER BY "+ZONE_NO, new String[]{String.valueOf(deviceAddress)});
        TablePatternColorPalette colorPalette = new TablePatternColorPalette(db);

        if (cursor != null && cursor.moveToFirst())
        {
            do {
                WavePatternHolder pattern = new WavePatternHolder();

                pattern.setId(cursor.getInt(0));
                pattern.setTitle(cursor.getString(1));
                pattern.setBaseName(cursor.getString(2));
                pattern.setSpeed(cursor.getFloat(3));
                pattern.setBasePatternUI(WaveType.getBasePattern(pattern.getBaseName()));
                pattern.setColorPalettes(colorPalette.getPatternColorPalettes(pattern.getId(), "Wave"));
                pattern.setBrightness(cursor.getFloat(5));
                pattern.setDeviceAddress(cursor.getString(6));
                pattern.setZoneName(cursor.getString(7));
                pattern.setZoneNo(cursor.getInt(8));
                // Status and flag count as true only for the exact value 1, unlike the != 0 test
                // used for the other flags.
                pattern.setSmartSensorStatus((cursor.getInt(9) == 1));
                pattern.setForSmartSensor((cursor.getInt(10) == 1));
                pattern.setDownloadedFromTC(cursor.getInt(11) != 0);
                pattern.setSort(cursor.getInt(12));

                patterns.add(pattern);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return patterns;
    }

    //Get Smart Sensor pattern item
    public WavePatternHolder getSmartSensorPatternItem(int id)
    {
        WavePatternHolder pattern = new WavePatternHolder();

        // Same id lookup as getPatternItem, but it also fills positions 6 to 10. Returns null when
        // the id is absent.
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_WAVE_PATTERN+" WHERE "+ID+" = '"+id+"'",null);
        TablePatternColorPalette colorPalette = new TablePatternColorPalette(db);

        if (cursor != null && cursor.moveToFirst())
        {
            pattern.setId(cursor.getInt(0));
            pattern.setTitle(cursor.getString(1));
            pattern.setBaseName(cursor.getString(2));
            pattern.setSpeed(cursor.getFloat(3));
            pattern.setBasePatternUI(WaveType.getBasePattern(pattern.getBaseName()));
            pattern.setColorPalettes(colorPalette.getPatternColorPalettes(pattern.getId(), "Wave"));
            pattern.setLastSelected((cursor.getInt(4) != 0));
            pattern.setBrightness(cursor.getFloat(5));
            pattern.setDeviceAddress(cursor.getString(6));
            pattern.setZoneName(cursor.getString(7));
            pattern.setZoneNo(cursor.getInt(8));
            pattern.setSmartSensorStatus((cursor.getInt(9) == 1));
            pattern.setForSmartSensor((cursor.getInt(10) == 1));
            pattern.setDownloadedFromTC(cursor.getInt(11) != 0);
            pattern.setSort(cursor.getInt(12));

            cursor.close();
            return pattern;
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return null;
    }

    //Update Smart Sensor Pattern
    public void updateSmartSensorPattern(WavePatternHolder pattern)
    {
        TablePatternColorPalette deleteColorPalette = new TablePatternColorPalette(db);
        deleteColorPalette.deletePalettes(pattern.getId(), "Wave");

        TablePatternColorPalette colorPalette = new TablePatternColorPalette(db);
        colorPalette.addPalette(pattern.getColorPalettes(), pattern.getId(), "Wave");

        ContentValues values = new ContentValues();

        values.put(TITLE, pattern.getTitle());
        values.put(BASE_NAME, pattern.getBaseName());
        values.put(SPEED, pattern.getSpeed());
        values.put(BRIGHTNESS, pattern.getBrightness());
        values.put(DEVICE_ADD, pattern.getDeviceAddress());
        values.put(ZONE_NAME, pattern.getZoneName());
        values.put(ZONE_NO, pattern.getZoneNo());
        // Unlike the insert, status comes from the holder here, so it can be switched off.
        // IsForSmartSensor, IsLastSelected, the download flag and sort are not written and keep
        // their stored values.
        values.put(SMART_SENSOR_STATUS, ((pattern.isSmartSensorStatus()) ? 1 : 0));

        int row = db.update(TABLE_WAVE_PATTERN, values, ID+" = '"+pattern.getId()+"'", null);
        // row is the number of rows matched by id, so 0 means no pattern had that id.
        Log.i(TAG, (row > 0) ? "Success :- Smart Sensor Pattern Updated : " + row : "Failed : Smart Sensor Pattern update");
    }

    //Delete Smart Sensor pattern
    public void deleteSmartSensorPatterns(String deviceAddress)
    {
        // Ids are gathered before the delete, because palettes are keyed by pattern id and the
        // rows are needed to find them.
        List<WavePatternHolder> patterns = getSmartSensorPatterns(deviceAddress);

        TablePatternColorPalette deleteColorPalette = new TablePatternColorPalette(db);

        for (WavePatternHolder pattern : patterns)
        {
            deleteColorPalette.deletePalettes(pattern.getId(), "Wave");
        }

        // Deletes every row with this address, whatever its IsForSmartSensor value, while the
        // palette loop above covered only rows with IsForSmartSensor 1.
        int row = db.delete(TABLE_WAVE_PATTERN, DEVICE_ADD+" = ?", new String[]{String.valueOf(deviceAddress)});
        Log.i(TAG, (row > 0) ? "Success :- Smart Sensor Pattern delete : " + row : "Failed : Smart Sensor Pattern delete");
    }
}
