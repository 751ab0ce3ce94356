/*
 * Stores charging sessions in one SQLite table through a private SQLiteOpenHelper. openDB must run
 * before any other call, because insert, query and update all use the db field it fills; closeDB
 * closes the helper's database. A session is inserted with end percent 0 when charging starts,
 * found again with getIdHasEndPercentEqualsZero and completed with updateHistory. queryDB returns
 * a cursor that the caller then owns and must close.
 */
package com.valmeren.bluetoothbattery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Charging sessions: one row per charge, opened on connect with end percent 0 and closed on
 * disconnect. Times are millis stored as text.
 */
public class DBManager {
    private static final String DB_NAME = "charging_history.db";
    private static final String TABLE = "charging_history";
    private static final String ID = "id";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    private static final String START_PERCENT = "start_percent";
    private static final String END_PERCENT = "end_percent";

    private DBHelper dbHelper;
    /**
     * Null until openDB runs; every data method dereferences it.
     */
    private SQLiteDatabase db;

    public DBManager(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void openDB() {
        db = dbHelper.getWritableDatabase();
    }

    public void closeDB() {
        dbHelper.close();
    }

    /**
     * The row id that insert produces is not returned, so callers find the open session again by
     * its zero end percent.
     */
    public void insertDB(String start, String end, int startPercent, int endPercent) {
        ContentValues values = new ContentValues();
        values.put(START_TIME, start);
        values.put(END_TIME, end);
        values.put(START_PERCENT, startPercent);
        values.put(END_PERCENT, endPercent);
        db.insert(TABLE, null, values);
    }

    /**
     * Id of the latest session whose end percent is still 0, or -1 when there is none.
     */
    public int getIdHasEndPercentEqualsZero() {
        // Sorting by id descending with limit 1 picks the newest open row when several have end
        // percent 0; for example, ids 3 and 7 give 7.
        Cursor cursor = db.query(TABLE, new String[]{ID}, END_PERCENT + " = ?", new String[]{"0"},
                null, null, ID + " DESC", "1");
        int id = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return id;
    }

    public void updateHistory(int id, String end, int endPercent) {
        ContentValues values = new ContentValues();
        values.put(END_TIME, end);
        values.put(END_PERCENT, endPercent);
        // Matches on the primary key, so at most one row changes. An id of -1 from the lookup
        // matches no row and nothing is updated.
        db.update(TABLE, values, ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * All sessions oldest first (id, start, end, start percent, end percent), already on the
     * first row.
     */
    public Cursor queryDB() {
        Cursor cursor = db.query(TABLE, new String[]{ID, START_TIME, END_TIME, START_PERCENT, END_PERCENT},
                null, null, null, null, ID + " ASC");
        // On an empty table moveToFirst returns false and the result is ignored here, so a reader
        // must check getCount before reading columns.
        cursor.moveToFirst();
        return cursor;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // Version 1. onUpgrade does nothing, so an existing table is left as it is if the
            // version is raised.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids rising and never reuses them, which the descending-id lookup
            // relies on to find the newest session.
            db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + START_TIME + " TEXT, " + END_TIME + " TEXT, "
                    + START_PERCENT + " INTEGER, " + END_PERCENT + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
