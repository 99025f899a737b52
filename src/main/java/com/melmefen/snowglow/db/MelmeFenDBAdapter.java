/*
 * Defines the app's SQLite schema and sends each database operation to a small per-table helper
 * class. New installs get the complete current schema from onCreate in one pass. Older files are
 * brought forward by onUpgrade in threshold steps, the last of which also rewrites wave-pattern
 * sort values. Every public wrapper asks SQLiteOpenHelper for its shared database handle, builds a
 * throwaway table helper around it, makes one call and hands the result back unchanged. That
 * shared handle is the only state between calls; updatePatternZoneMap closes it, and the next
 * wrapper call opens it again.
 */
package com.melmefen.snowglow.db;

import android.content.Context;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.helper.LastLocation;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.map.PatternZoneMap;
import com.melmefen.snowglow.util.LedAccessories;
import com.melmefen.snowglow.util.XKGColors;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the "MelmeFen" SQLite database and exposes one wrapper per operation. Each wrapper builds a
 * fresh table helper around the database handle from SQLiteOpenHelper, which caches that handle
 * between calls. The first call on a new or outdated file runs onCreate or onUpgrade before
 * returning.
 */
public class MelmeFenDBAdapter extends SQLiteOpenHelper {
    /**
     * File name inside the app's database directory; changing it opens a new, empty database and
     * leaves the old file and its rows untouched.
     */
    static final String DB_NAME = "MelmeFen";
    /**
     * On open, SQLiteOpenHelper compares this with the version stored in the file: a lower stored
     * value runs onUpgrade(old, 8), an equal value does nothing, and a higher value goes to
     * onDowngrade, which throws by default. Raising this number needs a new step in onUpgrade and
     * the same change in onCreate.
     */
    static final int VERSION = 8;

    /**
     * No disk access happens here; the file is first opened by a wrapper call. The null factory
     * selects the default cursor, and DefaultDatabaseErrorHandler deletes a file it finds corrupt,
     * so the next open starts empty through onCreate.
     */
    public MelmeFenDBAdapter(Context context) {
        super(context, DB_NAME, null, VERSION, new DefaultDatabaseErrorHandler());
    }

    /**
     * Runs only for a file without a stored version, inside a transaction opened by
     * SQLiteOpenHelper, so one failing statement rolls back the whole schema. Fresh installs never
     * pass through onUpgrade, so every table and column an upgrade step adds must also be here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // An "id INTEGER PRIMARY KEY" column is SQLite's rowid alias, filled in automatically when
        // an insert leaves it out.
        db.execSQL(
                "CREATE TABLE Controller (" +
                        "id INTEGER PRIMARY KEY, " +
                        "address TEXT, " +
                        "name TEXT, " +
                        "type TEXT, " +
                        "average_rssi INTEGER" +
                        ")"
        );

        // Must match the copy in onUpgrade's version-7 step exactly, or fresh and upgraded
        // installs end up with different layouts.
        db.execSQL(
                "CREATE TABLE TableFindMyVehicle (" +
                        "id INTEGER PRIMARY KEY, " +
                        "DeviceAddress TEXT, " +
                        "EnableFindMyVehicle INTEGER" +
                        ")"
        );

        // Latitude, Longitude and LocationTime are TEXT, so any SQL comparison or ORDER BY on them
        // compares strings, not numbers.
        db.execSQL(
                "CREATE TABLE TableLocation (" +
                        "id INTEGER PRIMARY KEY, " +
                        "DeviceName TEXT, " +
                        "DeviceAddress TEXT, " +
                        "LocationTime TEXT, " +
                        "Latitude TEXT, " +
                        "Longitude TEXT, " +
                        "EnableLocation INTEGER" +
                        ")"
        );

        // These three tables take their layout from the helper classes' CREATE_TABLE constants.
        // Editing a constant changes only new installs; existing files keep their old table unless
        // an onUpgrade step alters it.
        db.execSQL(TableWheelMarker.CREATE_TABLE);

        db.execSQL(TableFavoriteCircles.CREATE_TABLE);

        db.execSQL(TableFavoriteWheelMarkers.CREATE_TABLE);

        // Holds the columns added by upgrade steps 3, 4 and 8 with the same defaults. A row
        // inserted without them gets brightness 100, SmartSensorStatus 1, IsForSmartSensor 0,
        // is_downloaded_from_tc 0 and sort 1 whether the file was created or upgraded. Its key
        // column is _id, unlike the id used by Controller.
        db.execSQL(
                "CREATE TABLE WavePattern (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "title TEXT, " +
                        "BaseName TEXT, " +
                        "speed INTEGER, " +
                        "IsLastSelected INTEGER, " +
                        "brightness INTEGER DEFAULT 100, " +
                        "DeviceAddress TEXT, " +
                        "ZoneName TEXT, " +
                        "ZoneNumber INTEGER, " +
                        "SmartSensorStatus INTEGER DEFAULT 1, " +
                        "IsForSmartSensor INTEGER DEFAULT 0, " +
                        "is_downloaded_from_tc INTEGER DEFAULT 0, " +
                        "sort INTEGER DEFAULT 1" +
                        ")");

        // No foreign keys are declared, so SQLite does not check PatternId or MarkerAddress
        // against other tables, and deleting a pattern or marker leaves its rows here unless a
        // helper removes them.
        db.execSQL(
                "CREATE TABLE TablePatternZoneMap (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "PatternId INTEGER, " +
                        "MarkerAddress TEXT, " +
                        "MarkerZone INTEGER" +
                        ")"
        );

        // scale is stored as TEXT, so whatever structure it has is encoded and decoded outside
        // SQL.
        db.execSQL(
                "CREATE TABLE MusicMulticolorItem (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "title TEXT, " +
                        "scale TEXT" +
                        ")"
        );

        // Neither WavePatternItemId nor MusicMultiColorItemId is constrained, so the schema lets a
        // row carry either id, both or neither. x and y are REAL floating-point columns.
        db.execSQL(
                "CREATE TABLE PatternColorPalate (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "WavePatternItemId INTEGER, " +
                        "MusicMultiColorItemId INTEGER, " +
                        "color INTEGER, " +
                        "x REAL, " +
                        "y REAL, " +
                        "Type TEXT" +
                        ")"
        );

        // SongId is an ordinary column with no UNIQUE constraint, so the schema lets the same
        // SongId appear in several rows; the row key is id.
        db.execSQL("CREATE TABLE PlayList (" +
                "id INTEGER PRIMARY KEY, " +
                "SongId INTEGER, " +
                "title TEXT, " +
                "artist TEXT, " +
                "AlbumName TEXT, " +
                "IconPath TEXT, " +
                "SongPath TEXT" +
                ")");
    }

    /**
     * The conditions are separate ifs, not else-if, so steps add up. A file at version 2 runs all
     * four blocks in the order 3, 4, 7, 8; a file at 5 or 6 runs only the 7 and 8 blocks; a file
     * at 7 runs only the 8 block. newVersion is not read. The whole method runs in one
     * transaction, so an exception rolls back every step and the stored version stays old for the
     * next open to retry.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            // SQLite applies a column DEFAULT to rows already in the table, so existing patterns
            // read brightness 100 after this.
            db.execSQL("ALTER TABLE WavePattern ADD COLUMN brightness INTEGER DEFAULT 100;");
        }
        if (oldVersion < 4) {
            // DeviceAddress, ZoneName and ZoneNumber have no default and read NULL on existing
            // rows; the two smart-sensor columns get 1 and 0.
            db.execSQL("ALTER TABLE WavePattern ADD COLUMN DeviceAddress TEXT;");
            db.execSQL("ALTER TABLE WavePattern ADD COLUMN ZoneName TEXT;");
            db.execSQL("ALTER TABLE WavePattern ADD COLUMN ZoneNumber INTEGER;");
            db.execSQL("ALTER TABLE WavePattern ADD COLUMN SmartSensorStatus INTEGER DEFAULT 1;");
            db.execSQL("ALTER TABLE WavePattern ADD COLUMN IsForSmartSensor INTEGER DEFAULT 0;");
        }
        if (oldVersion < 7) {
            // Plain CREATE TABLE without IF NOT EXISTS fails if the table is already there, and
            // that failure rolls back the entire upgrade.
            db.execSQL("CREATE TABLE TableFindMyVehicle (" +
                    "id INTEGER PRIMARY KEY, " +
                    "DeviceAddress TEXT, " +
                    "EnableFindMyVehicle INTEGER" +
                    ")");

            db.execSQL(
                    "CREATE TABLE TableLocation (" +
                            "id INTEGER PRIMARY KEY, " +
                            "DeviceName TEXT, " +
                            "DeviceAddress TEXT, " +
                            "LocationTime TEXT, " +
                            "Latitude TEXT, " +
                            "Longitude TEXT, " +
                            "EnableLocation INTEGER" +
                            ")"
            );
        }

        if (oldVersion < 8) {
            // The columns have to exist before the TableWavePattern calls below read or write
            // sort. Existing rows all start with sort 1 from the default.
            db.execSQL("ALTER TABLE WavePattern ADD COLUMN is_downloaded_from_tc INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE WavePattern ADD COLUMN sort INTEGER DEFAULT 1;");

            // The helper wraps the db passed in, not getWritableDatabase(): asking
            // SQLiteOpenHelper for a database from inside onUpgrade throws IllegalStateException
            // because the open is still in progress.
            TableWavePattern tableWavePattern = new TableWavePattern(db);
            List<WavePatternHolder> list = tableWavePattern.getPatterns();

            // Reverses in place before the null check below, so that check cannot protect this
            // call.
            Collections.reverse(list);

            if (list != null && !list.isEmpty()) {
                // Starting at 1 skips the first element of the reversed list, which keeps sort 1.
                // Example: getPatterns returns [A, B, C], reversing gives [C, B, A], C stays at 1,
                // then B and then A each get a new value.
                for (int i=1; i < list.size(); i++) {
                    WavePatternHolder item = list.get(i);

                    // getWavePatternLatestSort is called again for every item, so each value
                    // depends on the updates already made in this loop; the number comes from the
                    // helper and is not worked out here.
                    tableWavePattern.updatePatternSort(item.getId(), tableWavePattern.getWavePatternLatestSort());
                }
            }
        }
    }

    /**
     * No exception handling: anything thrown while opening the database or inside the helper
     * reaches the caller. The first wrapper call after install or update can take as long as a
     * full onCreate or onUpgrade.
     */
    public void addController(MelmeFenController controller) {
        SQLiteDatabase db = getWritableDatabase();
        TableController tableController = new TableController(db);
        tableController.storeController(controller);
    }

    /**
     * Query wrapper: it takes the readable handle and returns the helper's boolean unchanged.
     */
    public boolean isControllerConnectedBefore(String controllerAddress) {
        SQLiteDatabase db = getReadableDatabase();
        TableController tableController = new TableController(db);
        return tableController.isControllerConnectedBefore(controllerAddress);
    }

    /**
     * Delegates to removeController; the word "unpair" exists only at this level.
     */
    public void unpairController(String controllerAddress) {
        SQLiteDatabase db = getWritableDatabase();
        TableController tableController = new TableController(db);
        tableController.removeController(controllerAddress);
    }

    /**
     * Passes on the helper's count unchanged; no caching happens here, so each call queries again.
     */
    public int getPairedControllerCount() {
        SQLiteDatabase db = getReadableDatabase();
        TableController tableController = new TableController(db);
        return tableController.getPairedControllerCount();
    }

    /**
     * The return type is LedAccessories.PairedAccessories; the helper decides the value, including
     * what comes back with no controller row.
     */
    public LedAccessories.PairedAccessories getConnectedControllerType() {
        SQLiteDatabase db = getReadableDatabase();
        TableController tableController = new TableController(db);
        return tableController.getConnectedControllerType();
    }

    /**
     * The boolean goes to the helper as is; turning it into the INTEGER EnableLocation column
     * happens there.
     */
    public void switchLocation(String deviceAddress, boolean enabled) {
        SQLiteDatabase db = getWritableDatabase();
        TableLocations tableLocations = new TableLocations(db);
        tableLocations.updateLocationStatus(deviceAddress, enabled);
    }

    public void updateLocationName(String deviceAddress, String deviceName) {
        SQLiteDatabase db = getReadableDatabase();
        TableLocations tableLocations = new TableLocations(db);
        tableLocations.updateLocationName(deviceAddress, deviceName);
    }

    /**
     * Write half of the find-my-vehicle setting; enableFindMyVehicle below only reads it despite
     * its name.
     */
    public void manageFindMyVehicleSetting(String deviceAddress, boolean enabled) {
        SQLiteDatabase db = getWritableDatabase();
        TableFindMyVehicle tableFindMyVehicle = new TableFindMyVehicle(db);
        tableFindMyVehicle.manageFindMyVehicleSetting(deviceAddress, enabled);
    }

    /**
     * Changes nothing itself: it returns the helper's boolean for the address.
     */
    public boolean enableFindMyVehicle(String deviceAddress) {
        SQLiteDatabase db = getReadableDatabase();
        TableFindMyVehicle tableFindMyVehicle = new TableFindMyVehicle(db);
        return tableFindMyVehicle.enableFindMyVehicle(deviceAddress);
    }

    /**
     * Also a read; callers can use it together with enableFindMyVehicle to tell an address with no
     * stored setting from one stored as false.
     */
    public boolean isDeviceSettingExist(String deviceAddress) {
        SQLiteDatabase db = getReadableDatabase();
        TableFindMyVehicle tableFindMyVehicle = new TableFindMyVehicle(db);
        return tableFindMyVehicle.isDeviceSettingExist(deviceAddress);
    }

    public void addLocation(LastLocation location) {
        SQLiteDatabase db = getWritableDatabase();
        TableLocations tableLocations = new TableLocations(db);
        tableLocations.addLocation(location);
    }

    /**
     * Delegates to isLocationExistForSameController. Callers choosing between addLocation and
     * updateLocation can ask here first; neither of those wrappers checks by itself.
     */
    public boolean isLocationExistWithSameDevice(String deviceAddress) {
        SQLiteDatabase db = getReadableDatabase();
        TableLocations tableLocations = new TableLocations(db);
        return tableLocations.isLocationExistForSameController(deviceAddress);
    }

    public void updateLocation(LastLocation location) {
        SQLiteDatabase db = getWritableDatabase();
        TableLocations tableLocations = new TableLocations(db);
        tableLocations.updateLocation(location);
    }

    /**
     * Returns the helper's CopyOnWriteArrayList directly, with no copy made at this level.
     */
    public CopyOnWriteArrayList<LastLocation> getAllLocation() {
        SQLiteDatabase db = getReadableDatabase();
        TableLocations tableLocations = new TableLocations(db);
        return tableLocations.getAllLocations();
    }

    /**
     * Delegates to removeAllLocations with no filter argument.
     */
    public void removeAllLocations() {
        SQLiteDatabase db = getWritableDatabase();
        TableLocations tableLocations = new TableLocations(db);
        tableLocations.removeAllLocations();
    }

    /**
     * Returns nothing, so callers get no signal about whether a row was added; addWheelMarker
     * below passes on the helper's long instead.
     */
    public void addMarkerIfNotExist(WheelMarker wheelMarker) {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        tableWheelMarker.addMarkerIfNotExist(wheelMarker);
    }

    public long addWheelMarker(WheelMarker wheelMarker) {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.addWheelMarker(wheelMarker);
    }

    /**
     * Returns the helper's int as is; what it gives with no markers is decided in
     * TableWheelMarker.
     */
    public int getMaxZoneNumber() {
        SQLiteDatabase db = getReadableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.getMaxZoneNumber();
    }

    /**
     * Delegates to getZoneNumbers and takes the writable handle.
     */
    public CopyOnWriteArrayList<Integer> getZoneNums() {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.getZoneNumbers();
    }

    public boolean isMarkersExist(String deviceAddress) {
        SQLiteDatabase db = getReadableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.isMarkersExist(deviceAddress);
    }

    public CopyOnWriteArrayList<WheelMarker> getWheelMarkers() {
        SQLiteDatabase db = getReadableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.getWheelMarkers();
    }

    public CopyOnWriteArrayList<WheelMarker> getWheelMarkersFromWheelType(
            XKGColors.WheelType wheelType) {
        SQLiteDatabase db = getReadableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.getWheelMarkersFromWheelType(wheelType);
    }

    /**
     * Marker ids are long here, while favorite circles and wave patterns are looked up by int.
     */
    public WheelMarker getWheelMarkerFromId(long id) {
        SQLiteDatabase db = getReadableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.getWheelMarkerFromId(id);
    }

    /**
     * The lookup needs both keys; the zoneType argument is final but passed on as is.
     */
    public WheelMarker getWheelMarkerByDeviceAddressAndZoneType(
            String deviceAddress,
            final int zoneType) {
        SQLiteDatabase db = getReadableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.getMarkerByDeviceAddressAndZoneType(deviceAddress, zoneType);
    }

    public CopyOnWriteArrayList<WheelMarker> getWheelMarkerByDeviceAddress(String deviceAddress) {
        SQLiteDatabase db = getReadableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        return tableWheelMarker.getMarkersByDeviceAddress(deviceAddress);
    }

    public void updateWheelMarker(WheelMarker wheelMarker) {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        tableWheelMarker.updateWheelMarker(wheelMarker);
    }

    public void deleteWheelMarker(WheelMarker wheelMarker) {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        tableWheelMarker.deleteMarker(wheelMarker);
    }

    public void deleteWheelMarkerByDeviceAddress(String deviceAddress) {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        tableWheelMarker.deleteMarkerByDeviceAddress(deviceAddress);
    }

    /**
     * A separate helper call from deleteWheelMarkerByDeviceAddress above; this wrapper deletes
     * nothing itself.
     */
    public void disconnectWheelMarkerByDeviceAddress(String deviceAddress) {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        tableWheelMarker.disconnectMarkersByDeviceAddress(deviceAddress);
    }

    public void deleteAllWheelMarkers() {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        tableWheelMarker.deleteAllMarkers();
    }

    /**
     * Takes no argument, so the helper call applies to the whole marker table.
     */
    public void ungroupAllMarkers() {
        SQLiteDatabase db = getWritableDatabase();
        TableWheelMarker tableWheelMarker = new TableWheelMarker(db);
        tableWheelMarker.ungroupAllMarkers();
    }

    public void addFavoriteCircle(FavoriteCircle favoriteCircle) {
        SQLiteDatabase db = getWritableDatabase();
        TableFavoriteCircles tableFavoriteCircles = new TableFavoriteCircles(db);
        tableFavoriteCircles.addFavoriteCircles(favoriteCircle);
    }

    /**
     * Only the circle's id reaches the helper; a null favoriteCircle throws NullPointerException
     * here before any database work.
     */
    public void deleteFavoriteCircle(FavoriteCircle favoriteCircle) {
        SQLiteDatabase db = getWritableDatabase();
        TableFavoriteCircles tableFavoriteCircles = new TableFavoriteCircles(db);
        tableFavoriteCircles.deleteFavCircle(favoriteCircle.getId());
    }

    public CopyOnWriteArrayList<FavoriteCircle> getMonoFavoriteCircles() {
        SQLiteDatabase db = getWritableDatabase();
        TableFavoriteCircles tableFavoriteCircles = new TableFavoriteCircles(db);
        return tableFavoriteCircles.getFavoriteMonoCircles();
    }

    public CopyOnWriteArrayList<FavoriteCircle> getRGBAndKelvinFavoriteCircles() {
        SQLiteDatabase db = getWritableDatabase();
        TableFavoriteCircles tableFavoriteCircles = new TableFavoriteCircles(db);
        return tableFavoriteCircles.getFavoriteRGBAndKelvinCircles();
    }

    /**
     * The type enum is nested in TableFavoriteCircles. The mono and RGB/Kelvin wrappers above have
     * their own helper methods rather than calling this one.
     */
    public CopyOnWriteArrayList<FavoriteCircle> getFavoriteCircles(
            TableFavoriteCircles.FavoriteCircleType favoriteCircleType) {
        SQLiteDatabase db = getWritableDatabase();
        TableFavoriteCircles tableFavoriteCircles = new TableFavoriteCircles(db);
        return tableFavoriteCircles.getFavoriteCircles(favoriteCircleType);
    }

    public FavoriteCircle getFavoriteCircleById(int id) {
        SQLiteDatabase db = getWritableDatabase();
        TableFavoriteCircles tableFavoriteCircles = new TableFavoriteCircles(db);
        return tableFavoriteCircles.getFavoriteCircleById(id);
    }

    public void addWavePattern(WavePatternHolder pattern) {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        tableWavePattern.addPattern(pattern);
    }

    /**
     * Takes a bare pattern id; the helper decides what changes in IsLastSelected.
     */
    public void updatePatternSelection(int patternId) {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        tableWavePattern.updatePatternSelection(patternId);
    }

    /**
     * The value is written as given; callers usually get it from getWavePatternLatestPatterSort,
     * the same helper query onUpgrade uses for renumbering.
     */
    public void updatePatternSort(int patternId, int patternSort) {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        tableWavePattern.updatePatternSort(patternId, patternSort);
    }

    /**
     * Delegates to getWavePatternLatestSort.
     */
    public int getWavePatternLatestPatterSort() {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        return tableWavePattern.getWavePatternLatestSort();
    }

    public void updateWavePattern(WavePatternHolder updatedPattern) {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        tableWavePattern.updatePattern(updatedPattern);
    }

    /**
     * Only getId() reaches the helper; a null argument throws NullPointerException before the
     * call.
     */
    public void deleteWavePattern(WavePatternHolder removePattern) {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        tableWavePattern.deletePattern(removePattern.getId());
    }

    public CopyOnWriteArrayList<WavePatternHolder> getWavePatterns() {
        SQLiteDatabase db = getReadableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        return tableWavePattern.getPatterns();
    }

    public WavePatternHolder getWavePatternItem(int patternId) {
        SQLiteDatabase db = getReadableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        return tableWavePattern.getPatternItem(patternId);
    }

    /**
     * Smart-sensor lookups are keyed by device address plus zone number, matching the
     * DeviceAddress and ZoneNumber columns added in upgrade step 4.
     */
    public boolean isSmartSensorPatternExistForDevice(String deviceAddress, int zoneNumber) {
        SQLiteDatabase db = getReadableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        return tableWavePattern.isSmartSensorPatternExistForDevice(deviceAddress, zoneNumber);
    }

    public void addSmartSensorWavePattern(WavePatternHolder smartSensorPattern) {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        tableWavePattern.addSmartSensorPattern(smartSensorPattern);
    }

    public void updateSmartSensorWavePattern(WavePatternHolder smartSensorPattern) {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        tableWavePattern.updateSmartSensorPattern(smartSensorPattern);
    }

    /**
     * Takes only a device address, so the helper call covers every smart-sensor pattern stored for
     * that address.
     */
    public void deleteSmartSensorWavePattern(String deviceAddress) {
        SQLiteDatabase db = getWritableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        tableWavePattern.deleteSmartSensorPatterns(deviceAddress);
    }

    public CopyOnWriteArrayList<WavePatternHolder> getSmartSensorWavePatterns(String deviceAddress) {
        SQLiteDatabase db = getReadableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        return tableWavePattern.getSmartSensorPatterns(deviceAddress);
    }

    public WavePatternHolder getSmartSensorWavePatternItem(int patternId) {
        SQLiteDatabase db = getReadableDatabase();
        TableWavePattern tableWavePattern = new TableWavePattern(db);
        return tableWavePattern.getSmartSensorPatternItem(patternId);
    }

    /**
     * The map is handed over whole; how entries become PatternId, MarkerAddress and MarkerZone
     * rows is up to the helper.
     */
    public void addPatternZoneMap(Map<WheelMarker, WavePatternHolder> patternZoneMap) {
        SQLiteDatabase db = getWritableDatabase();
        TablePatternZoneMap tablePatternZoneMap = new TablePatternZoneMap(db);
        tablePatternZoneMap.addPatternZoneMap(patternZoneMap);
    }

    public void updatePatternZoneMap(Map<WheelMarker, WavePatternHolder> patternZoneMap) {
        SQLiteDatabase db = getWritableDatabase();
        TablePatternZoneMap tablePatternZoneMap = new TablePatternZoneMap(db);
        tablePatternZoneMap.updatePatternZoneMap(patternZoneMap);
        // Closes the shared handle right after the update. A later wrapper call opens the file
        // again through SQLiteOpenHelper, and any Cursor still open on this handle can no longer
        // be read.
        db.close();
    }

    /**
     * Safe to call after updatePatternZoneMap because getReadableDatabase reopens the closed
     * handle.
     */
    public PatternZoneMap getPatternZoneMap() {
        SQLiteDatabase db = getReadableDatabase();
        TablePatternZoneMap tablePatternZoneMap = new TablePatternZoneMap(db);
        return tablePatternZoneMap.getPatternZoneMap();
    }

    /**
     * No argument, so the helper call is not limited to one pattern or marker.
     */
    public void removePatternZoneMap() {
        SQLiteDatabase db = getWritableDatabase();
        TablePatternZoneMap tablePatternZoneMap = new TablePatternZoneMap(db);
        tablePatternZoneMap.removePatternZoneMap();
    }

    public void addMusicMultiColorItem(MusicMultiColorListItemHolder musicMultiColorListItem) {
        SQLiteDatabase db = getWritableDatabase();
        TableMusicMultiColorItem tableMusicMultiColorItem = new TableMusicMultiColorItem(db);
        tableMusicMultiColorItem.addMusicMultiColorItem(musicMultiColorListItem);
    }

    public void updateMusicMultiColorItem(MusicMultiColorListItemHolder updatedItem) {
        SQLiteDatabase db = getWritableDatabase();
        TableMusicMultiColorItem tableMusicMultiColorItem = new TableMusicMultiColorItem(db);
        tableMusicMultiColorItem.updateMusicMultiColorItem(updatedItem);
    }

    /**
     * Only the item's id reaches the helper; a null item throws NullPointerException here.
     */
    public void deleteMusicMultiColorItem(MusicMultiColorListItemHolder musicMultiColorListItem) {
        SQLiteDatabase db = getWritableDatabase();
        TableMusicMultiColorItem tableMusicMultiColorItem = new TableMusicMultiColorItem(db);
        tableMusicMultiColorItem.deleteMusicMultiColorItem(musicMultiColorListItem.getId());
    }

    public CopyOnWriteArrayList<MusicMultiColorListItemHolder> getMusicMultiColorList() {
        SQLiteDatabase db = getReadableDatabase();
        TableMusicMultiColorItem tableMusicMultiColorItem = new TableMusicMultiColorItem(db);
        return tableMusicMultiColorItem.getMusicMultiColorList();
    }

    public MusicMultiColorListItemHolder getMusicMultiColorListItem(int id) {
        SQLiteDatabase db = getReadableDatabase();
        TableMusicMultiColorItem tableMusicMultiColorItem = new TableMusicMultiColorItem(db);
        return tableMusicMultiColorItem.getMusicMultiColorListItem(id);
    }

    /**
     * Returns the helper's list directly; the order is whatever the helper's query gives.
     */
    public CopyOnWriteArrayList<SongDetail> getPlayList() {
        SQLiteDatabase db = getReadableDatabase();
        TablePlayList tablePlayList = new TablePlayList(db);
        return tablePlayList.getPlayList();
    }

    public void addSong(SongDetail songDetail) {
        SQLiteDatabase db = getWritableDatabase();
        TablePlayList tablePlayList = new TablePlayList(db);
        tablePlayList.addSong(songDetail);
    }

    /**
     * The int goes straight to the helper; whether it matches the row id or SongId is decided
     * there.
     */
    public void deleteSong(int id) {
        SQLiteDatabase db = getWritableDatabase();
        TablePlayList tablePlayList = new TablePlayList(db);
        tablePlayList.deleteSong(id);
    }
}
