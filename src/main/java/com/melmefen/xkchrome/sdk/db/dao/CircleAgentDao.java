/*
 * Declares Room access to the circle_agent table: inserts and updates that replace rows on
 * conflict, deletes by entity, by account id or of every row, and reads of all rows, of a capped
 * number of rows, or of the newest row for one page.
 */
package com.melmefen.xkchrome.sdk.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.melmefen.xkchrome.sdk.db.entity.CircleAgent;

import java.util.List;

@Dao
public interface CircleAgentDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(CircleAgent circleAgent);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<CircleAgent> persons);

    @Delete
    int delete(CircleAgent circleAgent);

    @Delete
    int delete(List<CircleAgent> persons);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(CircleAgent circleAgent);

    @Query("DELETE FROM 'circle_agent' WHERE account_id= :accountId")
    int deleteAccountId(String accountId);

    @Query("DELETE FROM 'circle_agent'")
    int deleteAll();

    @Query("SELECT * FROM 'circle_agent'")
    List<CircleAgent> loadAll();

    /**
     * Without an ORDER BY clause, the rows returned are in no stated order.
     */
    @Query("SELECT * FROM 'circle_agent' limit :size")
    List<CircleAgent> loadMax(int size);

    //获取最新的一条数据
    @Query("SELECT * FROM 'circle_agent' WHERE page_name= :pageName order by time DESC limit 1")
    CircleAgent selectLast(String pageName);

}
