/*
 * Wraps the API 21 check so callers need not compare Build.VERSION themselves.
 */
package com.zenvovio.box.util;

import android.os.Build;

public class AndroidVersionUtils {

    /** Android 5.0 or later. */
    public static boolean overLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
