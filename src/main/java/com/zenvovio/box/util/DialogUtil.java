/*
 * Wraps one non-cancellable ProgressDialog per instance. showProgress builds it on the first call
 * and shows the same dialog again on later calls. dismissProgress hides it only if it is showing.
 */
package com.zenvovio.box.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a message, made when first shown.
 */
public class DialogUtil {

    private Context mContext;
    private String mMessage;
    private ProgressDialog mDialog;

    public DialogUtil(Context context, String message) {
        mContext = context;
        mMessage = message;
    }

    public void showProgress() {
        // The dialog is built once, so a different message needs a new DialogUtil.
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mMessage);
            mDialog.setCancelable(false);
        }
        mDialog.show();
    }

    public void dismissProgress() {
        // Calling this before showProgress, or twice in a row, does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
