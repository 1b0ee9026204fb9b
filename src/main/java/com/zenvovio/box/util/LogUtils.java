/*
 * Writes error-level logs under the tag "box", but only while HttpUrl.getLog() returns true.
 */
package com.zenvovio.box.util;

import android.util.Log;

import com.zenvovio.box.network.HttpUrl;

public class LogUtils {

    private static final String TAG = "box";

    public static void e(String msg) {
        if (HttpUrl.getLog()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
