/*
 * Caches statistics events in the SQLite table cache_events through one shared instance.
 * getDBManager builds the DBHelper once, then reopens the static database handle as writable or
 * readable on every call, so it must run before any add, delete or query. Inserts run inside
 * transactions. Deletes trim rows by id, by the 50 oldest logtime values, or by a cutoff time.
 * Queries turn cursor rows into EventHistory objects. The helper, the handle and the instance are
 * all static, so closeDB affects every holder of the instance.
 */
package com.taldatec.statistics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class DBManager {
    /**
     * Static and created once by the private constructor, so the Context from the first
     * getDBManager call is the one the helper keeps.
     */
    private static DBHelper helper;
    /**
     * Shared by all methods and reassigned on each getDBManager call, so the mode chosen by the
     * latest call applies everywhere.
     */
    private static SQLiteDatabase db;
    private static DBManager _instance;

    private DBManager(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * 获得管理器实例
     */
    public static synchronized DBManager getDBManager(Context context, boolean isWriteable) {
        if (_instance == null) {
            synchronized (DBManager.class) {
                if (_instance == null) {
                    _instance = new DBManager(context);
                }
            }
        }

        // Runs even when the instance already exists, so every call refreshes the handle from the
        // helper.
        if (isWriteable) {
            db = helper.getWritableDatabase();
        } else {
            db = helper.getReadableDatabase();
        }
        return _instance;
    }

    public static synchronized boolean isDBOpen() {
        // db is null until getDBManager has run at least once.
        return db.isOpen();
    }


    /**
     * 添加事件
     */
    public void add(List<EventHistory> events) {
        // One transaction covers the whole list. If any insert throws, setTransactionSuccessful is
        // skipped, endTransaction rolls back every row of the batch, and the exception propagates
        // to the caller.
        db.beginTransaction();    // 开始事务
        try {
            for (EventHistory eventHistory : events) {
                // The positional insert passes null for the first column so SQLite assigns the id,
                // with the values filling the next two columns.
                db.execSQL("INSERT INTO cache_events VALUES(null, ?, ?)", new Object[]{eventHistory.getLogdata(), eventHistory.getLogtime()});
            }
            db.setTransactionSuccessful();    // 设置事务成功完成
        } finally {
            db.endTransaction();    // 结束事务
        }
    }

    /**
     * 添加单个事件
     */
    public synchronized void add(EventHistory eventHistory) {
        db.beginTransaction();    // 开始事务
        try {
            db.execSQL("INSERT INTO cache_events(logdata,logtime)VALUES(?, ?)", new Object[]{eventHistory.getLogdata(), eventHistory.getLogtime()});
            db.setTransactionSuccessful();    // 设置事务成功完成
        } catch (SQLException e) {
            // The error is only printed. The transaction ends unmarked, so the row is dropped and
            // the caller gets no signal.
            e.printStackTrace();
        } finally {
            db.endTransaction();    // 结束事务
        }
    }


    /**
     * 删除单个事件
     */
    public synchronized boolean delete(int id) {
        // This is false only when execSQL throws. Deleting an id that does not exist still returns
        // true.
        boolean flag = true;
        try {
            db.execSQL("DELETE FROM cache_events WHERE ID=?", new Object[]{id});
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除最早添加的50个事件
     */
    public void delete() {
        // Rows are ordered oldest logtime first. With fewer than 50 rows, all of them are removed.
        db.execSQL("DELETE FROM cache_events WHERE id IN (SELECT id FROM cache_events ORDER BY logtime ASC LIMIT 50)");
    }

    /**
     * 删除指定时间以前的事件
     */
    public void deleteByTime(long time) {
        // The comparison is strict: time 1000 removes a row with logtime 999 but keeps one with
        // logtime 1000.
        db.execSQL("DELETE FROM cache_events WHERE logtime < " + time);
    }

    /**
     * 得到数据库里所有的历史事件
     */
    public List<EventHistory> queryAll() {
        ArrayList<EventHistory> eventHistories = new ArrayList<EventHistory>();
        // The cursor holds every row in the table, so the list grows with the table. The cursor is
        // closed after the loop.
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            EventHistory eventHistory = new EventHistory();
            eventHistory.setId(c.getInt(c.getColumnIndex("id")));
            eventHistory.setLogdata(c.getString(c.getColumnIndex("logdata")));
            eventHistory.setLogtime(c.getLong(c.getColumnIndex("logtime")));
            eventHistories.add(eventHistory);
        }
        c.close();
        return eventHistories;
    }


    /**
     * 得到最早添加的几个事件
     */
    public List<EventHistory> queryEarliest(int nums) {
        ArrayList<EventHistory> eventHistories = new ArrayList<EventHistory>();
        // nums is placed into the SQL text. A value of 0 yields an empty list.
        Cursor c = db.rawQuery("SELECT * FROM cache_events ORDER BY logtime ASC LIMIT " + nums, null);
        while (c.moveToNext()) {
            EventHistory eventHistory = new EventHistory();
            eventHistory.setId(c.getInt(c.getColumnIndex("id")));
            eventHistory.setLogdata(c.getString(c.getColumnIndex("logdata")));
            eventHistory.setLogtime(c.getLong(c.getColumnIndex("logtime")));
            eventHistories.add(eventHistory);
        }
        c.close();
        return eventHistories;
    }


    /**
     * 得到id大于给定id的历史事件
     *
     * @return List<EventHistory>
     */
    public List<EventHistory> queryFromId(int id) {
        ArrayList<EventHistory> eventHistories = new ArrayList<EventHistory>();
        // The comparison is strict: id 5 returns rows 6 and up, and an empty list when none exist.
        Cursor c = db.rawQuery("SELECT * FROM cache_events WHERE id > " + id, null);
        while (c.moveToNext()) {
            EventHistory eventHistory = new EventHistory();
            eventHistory.setId(c.getInt(c.getColumnIndex("id")));
            eventHistory.setLogdata(c.getString(c.getColumnIndex("logdata")));
            eventHistory.setLogtime(c.getLong(c.getColumnIndex("logtime")));
            eventHistories.add(eventHistory);
        }
        c.close();
        return eventHistories;
    }


    /**
     * 查询所有事件的Cursor游标
     */
    public synchronized Cursor queryTheCursor() {
        return db.rawQuery("SELECT * FROM cache_events", null);
    }


    /**
     * 关闭数据库
     */
    public static synchronized void closeDB() {
        // After closing, calling getDBManager again gets a handle from the helper before further
        // use.
        if (db != null) {
            db.close();
        }
    }
}
