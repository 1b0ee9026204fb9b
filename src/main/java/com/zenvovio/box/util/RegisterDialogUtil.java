/*
 * Keeps at most one progress dialog in a static field. showDialog dismisses any previous dialog
 * before creating and showing a new one for the given context. dismissDialog hides it and drops
 * the reference.
 */
package com.zenvovio.box.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog of the login and register forms.
 */
public class RegisterDialogUtil {

    /**
     * This holds the dialog, and with it the context it was built for, until dismissDialog clears
     * it.
     */
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so isShowing reports
            // false afterwards.
            dialog = null;
        }
    }
}
