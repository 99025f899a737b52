/*
 * Implements CircleDB over two SQLite tables, report and circle_agent. createOpenHelper sets up a
 * RoomOpenHelper delegate that creates, drops and validates those tables and stores an identity
 * hash. It then passes that callback to the configured open-helper factory. Each DAO is created
 * lazily, once per database instance. The invalidation tracker watches the same two tables so
 * observers learn of changes. clearAllTables empties both tables in one transaction and then
 * checkpoints and compacts the file.
 */
package com.melmefen.xkchrome.sdk.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.melmefen.xkchrome.sdk.db.dao.CircleAgentDao;
import com.melmefen.xkchrome.sdk.db.dao.CircleAgentDao_Impl;
import com.melmefen.xkchrome.sdk.db.dao.ReportPostDao;
import com.melmefen.xkchrome.sdk.db.dao.ReportPostDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class CircleDB_Impl extends CircleDB {
  /**
   * Volatile, so the unlocked first read in reportDao sees an instance fully published by a thread
   * that created it under the lock.
   */
  private volatile ReportPostDao _reportPostDao;

  private volatile CircleAgentDao _circleAgentDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The delegate carries schema version 3. On open, RoomOpenHelper compares the first hash with
    // the one stored in room_master_table to detect a schema that does not match this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `report` (`reportId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` INTEGER NOT NULL)");
        // circle_agent is keyed on time alone, so two rows with the same time value conflict on
        // the primary key. The three TEXT columns may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `circle_agent` (`account_id` TEXT, `page_name` TEXT, `event_type` TEXT, `time` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, PRIMARY KEY(`time`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row in room_master_table, so running creation again
        // overwrites the hash instead of adding rows.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2205bc941882951e0e5f6c9c5c8364ce\")");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `report`");
        db.execSQL("DROP TABLE IF EXISTS `circle_agent`");
      }

      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // The callback list can be null, so it is checked first; callbacks then run in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set up before user callbacks run, so code in
        // those callbacks sees a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(@NonNull final SupportSQLiteDatabase db) {
        // Each Column takes name, type, not-null flag and primary-key position. Position 1 marks
        // the single key column and 0 a non-key column.
        final HashMap<String, TableInfo.Column> _columnsReport = new HashMap<String, TableInfo.Column>(2);
        _columnsReport.put("reportId", new TableInfo.Column("reportId", "INTEGER", true, 1));
        _columnsReport.put("postId", new TableInfo.Column("postId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReport = new TableInfo("report", _columnsReport, _foreignKeysReport, _indicesReport);
        final TableInfo _existingReport = TableInfo.read(db, "report");
        // The shape read from disk after a migration must equal the expected one. Any difference
        // in columns, types, nullability, keys or indices aborts, with both shapes in the message.
        if (!_infoReport.equals(_existingReport)) {
          throw new IllegalStateException("Migration didn't properly handle report(com.melmefen.xkchrome.sdk.db.entity.ReportPost).\n"
                  + " Expected:\n" + _infoReport + "\n"
                  + " Found:\n" + _existingReport);
        }
        final HashMap<String, TableInfo.Column> _columnsCircleAgent = new HashMap<String, TableInfo.Column>(5);
        _columnsCircleAgent.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0));
        _columnsCircleAgent.put("page_name", new TableInfo.Column("page_name", "TEXT", false, 0));
        _columnsCircleAgent.put("event_type", new TableInfo.Column("event_type", "TEXT", false, 0));
        // time is the key column here, matching PRIMARY KEY(`time`) in createAllTables; the two
        // definitions must agree or validation fails.
        _columnsCircleAgent.put("time", new TableInfo.Column("time", "INTEGER", true, 1));
        _columnsCircleAgent.put("post_id", new TableInfo.Column("post_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCircleAgent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCircleAgent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCircleAgent = new TableInfo("circle_agent", _columnsCircleAgent, _foreignKeysCircleAgent, _indicesCircleAgent);
        final TableInfo _existingCircleAgent = TableInfo.read(db, "circle_agent");
        if (!_infoCircleAgent.equals(_existingCircleAgent)) {
          throw new IllegalStateException("Migration didn't properly handle circle_agent(com.melmefen.xkchrome.sdk.db.entity.CircleAgent).\n"
                  + " Expected:\n" + _infoCircleAgent + "\n"
                  + " Found:\n" + _existingCircleAgent);
        }
      }
    }, "2205bc941882951e0e5f6c9c5c8364ce", "fb9d15924fb12cb70946bfeaa0fc2dbb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from Room's configuration decides which helper class opens the file named in
    // that configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Only tables listed here notify observers of changes, so any new entity table must be named
    // here too.
    return new InvalidationTracker(this, "report","circle_agent");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `report`");
      _db.execSQL("DELETE FROM `circle_agent`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves pending changes into the main
      // file. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ReportPostDao reportDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock. The second check
    // under the lock stops two racing threads from each creating one.
    if (_reportPostDao != null) {
      return _reportPostDao;
    } else {
      synchronized(this) {
        if(_reportPostDao == null) {
          _reportPostDao = new ReportPostDao_Impl(this);
        }
        return _reportPostDao;
      }
    }
  }

  @Override
  public CircleAgentDao agentDao() {
    // Same lazy single-instance scheme as reportDao, locking on the same database object.
    if (_circleAgentDao != null) {
      return _circleAgentDao;
    } else {
      synchronized(this) {
        if(_circleAgentDao == null) {
          _circleAgentDao = new CircleAgentDao_Impl(this);
        }
        return _circleAgentDao;
      }
    }
  }
}
