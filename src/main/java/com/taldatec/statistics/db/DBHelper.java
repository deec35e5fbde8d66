/*
 * Opens statistics.db at version 1 and creates cache_events when the file is first made.
 * DBManager's positional inserts rely on the column order set here.
 */
package com.taldatec.statistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the event cache database and creates its cache_events table.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "statistics.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the one stored in an
     * existing file.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DBManager inserts VALUES(null, ?, ?), so the columns stay in this order.
        db.execSQL("CREATE TABLE IF NOT EXISTS cache_events (id INTEGER PRIMARY KEY AUTOINCREMENT, logdata TEXT, logtime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
