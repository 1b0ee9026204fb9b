/*
 * Keeps the session in public static fields that any class can read and write. onCreate fills them
 * from the Util.LOGIN preferences, and logout clears them. Fresco is initialised here, before any
 * screen runs.
 */
package com.zenvovio.box.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: holds the app-wide state (login, device, running download) in statics and
 * restores the login that Util.saveLogin left on the device.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and null before that, which is why logout checks it.
     */
    public static Context context;

    //登录状态
    public static boolean isLogined = false;
    public static String id;
    public static String username = "";
    /** 昵称 */
    public static String role = "";
    public static String headimgurl;
    public static String loginType = "";

    //设备
    public static String imei;
    public static String phoneType = "android";
    public static String appId = "1";
    public static String gameId;

    public static String score;
    public static String player_group_key = "";

    //正在下载的游戏
    public static String downloadGameId = "";
    public static long downloadId;
    public static Handler downloadHandler;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fresco.initialize(this);
        // A saved non-empty username is the only sign of a login. The other fields are restored
        // only then, so an empty username leaves the defaults in place.
        SharedPreferences sp = getSharedPreferences(Util.LOGIN, MODE_PRIVATE);
        username = sp.getString("username", "");
        if (!username.equals("")) {
            isLogined = true;
            // id and headimgurl default to null and the others to "", the same as the field
            // defaults. A missing key therefore leaves the value a fresh start would have.
            loginType = sp.getString("loginType", "");
            id = sp.getString("id", null);
            role = sp.getString("role", "");
            headimgurl = sp.getString("headimgurl", null);
        }
    }

    /**
     * Ends the session and forgets the login saved on the device.
     */
    public static void logout() {
        // Each field is reset to its starting value, so the state matches a start with no saved
        // login.
        isLogined = false;
        id = null;
        username = "";
        role = "";
        headimgurl = null;
        loginType = "";
        if (context != null) {
            // clear() drops every key in the login preferences, not only the ones saveLogin
            // writes.
            context.getSharedPreferences(Util.LOGIN, MODE_PRIVATE).edit().clear().apply();
        }
    }
}
