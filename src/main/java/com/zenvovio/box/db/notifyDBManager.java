package com.zenvovio.box.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The number of messages each user of this device has last seen, to tell whether new ones came.
 * Callers make one per use, so each call closes the database again.
 */
public class notifyDBManager extends SQLiteOpenHelper {

    private static final String TABLE = "notify";

    public notifyDBManager(Context context) {
        super(context.getApplicationContext(), "notify.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether the user already has a row. */
    public boolean repeated(String username) {
        try {
            return count(username) >= 0;
        } finally {
            close();
        }
    }

    public void add(String username, int count) {
        put(username, count);
        close();
    }

    /**
     * Keeps count as the last seen number and answers whether it is more than the one seen before.
     */
    public boolean compare(String username, int count) {
        try {
            int seen = count(username);
            put(username, count);
            return count > Math.max(seen, 0);
        } finally {
            close();
        }
    }

    private void put(String username, int count) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("count", count);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The last seen number, -1 when the user has no row. */
    private int count(String username) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT count FROM " + TABLE + " WHERE username = ?",
                new String[]{username});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
