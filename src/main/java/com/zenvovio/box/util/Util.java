package com.zenvovio.box.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class Util {

    /** SharedPreferences holding the saved login (read by MyApplication.onCreate). */
    public static final String LOGIN = "login";

    /**
     * Shows a short toast; may be called from any thread.
     */
    public static void toast(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void skip(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Downloads a picture; call it off the main thread. Null when it can't be had.
     */
    public static Bitmap netPicToBmp(String src) {
        try (InputStream in = new URL(src).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveLogin(Context context, String loginType, String id, String username, String role) {
        saveLogin(context, loginType, id, username, role, "");
    }

    /**
     * Saves the login on the device so the next start is logged in.
     */
    public static void saveLogin(Context context, String loginType, String id, String username, String role, String headimgurl) {
        context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE).edit()
                .putString("loginType", loginType)
                .putString("id", id)
                .putString("username", username)
                .putString("role", role)
                .putString("headimgurl", headimgurl)
                .apply();
    }

    /**
     * Saves a new nickname with the saved login.
     */
    public static void savenichen(Context context, String nickname) {
        context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE).edit().putString("role", nickname).apply();
    }
}
