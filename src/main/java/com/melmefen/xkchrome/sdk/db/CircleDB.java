/*
 * Room database exposing two DAO accessors. A subclass supplies the tables, schema and DAO
 * instances.
 */
package com.melmefen.xkchrome.sdk.db;

import androidx.room.RoomDatabase;

import com.melmefen.xkchrome.sdk.db.dao.CircleAgentDao;
import com.melmefen.xkchrome.sdk.db.dao.ReportPostDao;

public abstract class CircleDB extends RoomDatabase {

  public abstract ReportPostDao reportDao();

  public abstract CircleAgentDao agentDao();
}
