/*
 * Implements ReportPostDao over a RoomDatabase: insert hands a ReportPost to an insertion adapter
 * inside a transaction, and getAll reads every report row back into ReportPost objects.
 */
package com.melmefen.xkchrome.sdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melmefen.xkchrome.sdk.db.entity.ReportPost;

import java.util.ArrayList;
import java.util.List;

public final class ReportPostDao_Impl implements ReportPostDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReportPost;

  public ReportPostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportPost = new EntityInsertionAdapter<ReportPost>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, while any other id, such as 7, is stored as given. OR
        // ABORT makes a constraint clash throw, so endTransaction runs without the success mark
        // and nothing is kept.
        return "INSERT OR ABORT INTO `report`(`reportId`,`postId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportPost value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.postId);
      }
    };
  }

  @Override
  public void insert(ReportPost reportPost) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportPost.insert(reportPost);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ReportPost> getAll() {
    final String _sql = "SELECT * FROM report";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("reportId");
      final int _cursorIndexOfPostId = _cursor.getColumnIndexOrThrow("postId");
      // An empty table gives an empty list rather than null.
      final List<ReportPost> _result = new ArrayList<ReportPost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportPost _item;
        final int _tmpPostId;
        _tmpPostId = _cursor.getInt(_cursorIndexOfPostId);
        // The postId column feeds the constructor, and the reportId column is assigned to id
        // afterwards.
        _item = new ReportPost(_tmpPostId);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
