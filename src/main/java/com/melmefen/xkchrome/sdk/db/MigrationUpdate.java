package com.melmefen.xkchrome.sdk.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Database migrations of CircleDB.
 */
public class MigrationUpdate {

    /**
     * Version 3 records the post an analytics event belongs to: circle_agent gains post_id
     * (0 for the events recorded before). Tables the older database lacks are created in their
     * version 3 form.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `report` (`reportId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `circle_agent` (`account_id` TEXT, `page_name` TEXT, `event_type` TEXT, `time` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, PRIMARY KEY(`time`))");
            if (!hasColumn(database, "circle_agent", "post_id")) {
                database.execSQL("ALTER TABLE `circle_agent` ADD COLUMN `post_id` INTEGER NOT NULL DEFAULT 0");
            }
        }
    };

    private static boolean hasColumn(SupportSQLiteDatabase database, String table, String column) {
        try (Cursor cursor = database.query("PRAGMA table_info(`" + table + "`)")) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(nameIndex))) {
                    return true;
                }
            }
        }
        return false;
    }

    private MigrationUpdate() {
    }
}
