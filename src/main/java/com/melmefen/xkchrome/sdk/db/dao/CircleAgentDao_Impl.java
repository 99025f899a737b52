/*
 * Implements the circle_agent table access on top of a RoomDatabase. The constructor builds one
 * insertion adapter, two delete-or-update adapters and two reusable shared statements, each tied
 * to its SQL, and the DAO methods hand entities or arguments to them. Every write runs between
 * beginTransaction, setTransactionSuccessful and endTransaction, so it commits only when no
 * exception escapes. Reads acquire a RoomSQLiteQuery, map cursor rows to CircleAgent objects
 * column by column, and close and release both in a finally block. Single-row delete and update
 * match rows on the time column alone.
 */
package com.melmefen.xkchrome.sdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melmefen.xkchrome.sdk.db.entity.CircleAgent;

import java.util.ArrayList;
import java.util.List;

public final class CircleAgentDao_Impl implements CircleAgentDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; it is the
   * one passed to the constructor.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCircleAgent;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCircleAgent;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCircleAgent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAccountId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CircleAgentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCircleAgent = new EntityInsertionAdapter<CircleAgent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `circle_agent`(`account_id`,`page_name`,`event_type`,`time`,`post_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CircleAgent value) {
        if (value.accountId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountId);
        }
        if (value.pageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pageName);
        }
        if (value.eventType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.eventType);
        }
        stmt.bindLong(4, value.time);
        stmt.bindLong(5, value.postId);
      }
    };
    this.__deletionAdapterOfCircleAgent = new EntityDeletionOrUpdateAdapter<CircleAgent>(__db) {
      @Override
      public String createQuery() {
        // Deletes by time only: an entity with time 1000 removes every row whose time is 1000,
        // whatever its other fields hold.
        return "DELETE FROM `circle_agent` WHERE `time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CircleAgent value) {
        stmt.bindLong(1, value.time);
      }
    };
    this.__updateAdapterOfCircleAgent = new EntityDeletionOrUpdateAdapter<CircleAgent>(__db) {
      @Override
      public String createQuery() {
        // Time is bound twice, at index 4 as the new value and at index 6 as the match key, so an
        // update rewrites the other columns of the row with the same time but never moves a row to
        // a new time.
        return "UPDATE OR REPLACE `circle_agent` SET `account_id` = ?,`page_name` = ?,`event_type` = ?,`time` = ?,`post_id` = ? WHERE `time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CircleAgent value) {
        if (value.accountId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountId);
        }
        if (value.pageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pageName);
        }
        if (value.eventType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.eventType);
        }
        stmt.bindLong(4, value.time);
        stmt.bindLong(5, value.postId);
        stmt.bindLong(6, value.time);
      }
    };
    // Shared statements are compiled once and handed out through acquire and release, so each
    // caller must release what it acquired.
    this.__preparedStmtOfDeleteAccountId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM 'circle_agent' WHERE account_id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM 'circle_agent'";
        return _query;
      }
    };
  }

  @Override
  public Long insert(CircleAgent circleAgent) {
    __db.beginTransaction();
    try {
      // Returns the row id that insertAndReturnId reports; with INSERT OR REPLACE a clashing row
      // is removed first, so the id belongs to the newly written row.
      long _result = __insertionAdapterOfCircleAgent.insertAndReturnId(circleAgent);
      // Without this mark, endTransaction rolls the insert back, which is what happens when
      // insertAndReturnId throws.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<CircleAgent> persons) {
    __db.beginTransaction();
    try {
      // All list elements share this one transaction, so a failure on any element leaves none of
      // them stored.
      __insertionAdapterOfCircleAgent.insert(persons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(CircleAgent circleAgent) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the DELETE touched: 0 when no row has that time, or more than
      // 1 when several rows do.
      _total +=__deletionAdapterOfCircleAgent.handle(circleAgent);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<CircleAgent> persons) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple sums the affected-row counts over the list; for example, two entities
      // matching 1 and 2 rows give 3.
      _total +=__deletionAdapterOfCircleAgent.handleMultiple(persons);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(CircleAgent circleAgent) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed; 0 means no row held the entity's time, and nothing is
      // inserted in that case.
      _total +=__updateAdapterOfCircleAgent.handle(circleAgent);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAccountId(String accountId) {
    // The statement is acquired before the transaction starts and released in the finally block
    // after it ends, so it is handed back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAccountId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null accountId is bound as NULL, and since account_id = NULL is never true in SQL, that
      // call deletes nothing and returns 0.
      if (accountId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAccountId.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed, which is 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CircleAgent> loadAll() {
    final String _sql = "SELECT * FROM 'circle_agent'";
    // The 0 is the number of bind arguments this query takes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks one of these columns.
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("account_id");
      final int _cursorIndexOfPageName = _cursor.getColumnIndexOrThrow("page_name");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfPostId = _cursor.getColumnIndexOrThrow("post_id");
      // Sized from the row count so the list need not grow while filling; an empty table gives an
      // empty list, never null.
      final List<CircleAgent> _result = new ArrayList<CircleAgent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CircleAgent _item;
        _item = new CircleAgent();
        _item.accountId = _cursor.getString(_cursorIndexOfAccountId);
        _item.pageName = _cursor.getString(_cursorIndexOfPageName);
        _item.eventType = _cursor.getString(_cursorIndexOfEventType);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.postId = _cursor.getInt(_cursorIndexOfPostId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CircleAgent> loadMax(int size) {
    final String _sql = "SELECT * FROM 'circle_agent' limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a number: size 3 returns at most three rows, 0 returns none, and in
    // SQLite a negative limit means no upper bound.
    _statement.bindLong(_argIndex, size);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("account_id");
      final int _cursorIndexOfPageName = _cursor.getColumnIndexOrThrow("page_name");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfPostId = _cursor.getColumnIndexOrThrow("post_id");
      final List<CircleAgent> _result = new ArrayList<CircleAgent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CircleAgent _item;
        _item = new CircleAgent();
        _item.accountId = _cursor.getString(_cursorIndexOfAccountId);
        _item.pageName = _cursor.getString(_cursorIndexOfPageName);
        _item.eventType = _cursor.getString(_cursorIndexOfEventType);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.postId = _cursor.getInt(_cursorIndexOfPostId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CircleAgent selectLast(String pageName) {
    final String _sql = "SELECT * FROM 'circle_agent' WHERE page_name= ? order by time DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteAccountId, a null pageName never matches, so the method then returns null.
    if (pageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("account_id");
      final int _cursorIndexOfPageName = _cursor.getColumnIndexOrThrow("page_name");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfPostId = _cursor.getColumnIndexOrThrow("post_id");
      final CircleAgent _result;
      // ORDER BY time DESC LIMIT 1 leaves at most the newest row, so rows with times 5 and 9 give
      // the row with 9; an empty cursor yields null.
      if(_cursor.moveToFirst()) {
        _result = new CircleAgent();
        _result.accountId = _cursor.getString(_cursorIndexOfAccountId);
        _result.pageName = _cursor.getString(_cursorIndexOfPageName);
        _result.eventType = _cursor.getString(_cursorIndexOfEventType);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.postId = _cursor.getInt(_cursorIndexOfPostId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
