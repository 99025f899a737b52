/*
 * Declares insert and read-all access to the report table, with an insert that fails on a conflict
 * instead of replacing.
 */
package com.melmefen.xkchrome.sdk.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melmefen.xkchrome.sdk.db.entity.ReportPost;

import java.util.List;

@Dao
public interface ReportPostDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    public void insert(ReportPost reportPost);

    @Query("SELECT * FROM report")
    public List<ReportPost> getAll();

}
