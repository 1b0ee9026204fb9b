package com.zenvovio.box.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept on the device (e.g. the generated device id under "imeil").
 */
public class SaveUserInfoManager {

    private static SaveUserInfoManager instance;
    private SharedPreferences sp;

    private SaveUserInfoManager(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static synchronized SaveUserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SaveUserInfoManager(context);
        }
        return instance;
    }

    /** The saved value, "" when there is none. */
    public String get(String key) {
        return sp.getString(key, "");
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
