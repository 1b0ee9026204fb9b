/*
 * One process-wide SQLite helper, built on the application context, keeps a table keyed by
 * username: saving replaces any existing row, lookup only checks that a row exists, and deletion
 * removes by name. Every query binds the username as a parameter.
 */
package com.zenvovio.box.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts logged in on this device (username and password).
 */
public class UserLoginInfoDao extends SQLiteOpenHelper {

    private static final String TABLE = "user_login";
    /**
     * Created lazily in the synchronized getInstance, so all callers share one helper and its open
     * database.
     */
    private static UserLoginInfoDao instance;

    private UserLoginInfoDao(Context context) {
        super(context.getApplicationContext(), "user_login.db", null, 1);
    }

    public static synchronized UserLoginInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginInfoDao(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so each name has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean findUserLoginInfoByName(String username) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE username = ?",
                new String[]{username});
        try {
            // True when a row matches; SELECT 1 reads nothing else. The finally closes the cursor
            // even if moveToFirst throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // CONFLICT_REPLACE turns a repeated save of the same name into a replacement of its
        // password instead of a failed insert.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteUserLoginByName(String username) {
        getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
    }
}
