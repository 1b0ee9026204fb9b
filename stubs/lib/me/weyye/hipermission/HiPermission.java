// Stand-in for HiPermission (library not served here): checkPermission tells whether a permission is
// granted; checkMutiPermission asks for the missing ones through PermissionActivity (the callers may
// pass the application context, so no Fragment of theirs can receive the answer) and reports to the
// callback; if all are granted it calls onFinish at once.
package me.weyye.hipermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    // Requests waiting for PermissionActivity, by the key put in its Intent.
    private static final SparseArray<HiPermission> pending = new SparseArray<HiPermission>();
    private static int nextKey;

    private final Context mContext;
    private List<PermissionItem> mItems = new ArrayList<PermissionItem>();
    PermissionCallback mCallback;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public HiPermission permissions(List<PermissionItem> permissionItems) {
        mItems = permissionItems;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        mCallback = callback;
        ArrayList<String> missing = new ArrayList<String>();
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < mItems.size(); i++) {
            if (!checkPermission(mContext, mItems.get(i).permission)) {
                missing.add(mItems.get(i).permission);
                positions.add(i);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        int key;
        synchronized (pending) {
            key = ++nextKey;
            pending.put(key, this);
        }
        Intent intent = new Intent(mContext, PermissionActivity.class)
                .putExtra(PermissionActivity.KEY, key)
                .putExtra(PermissionActivity.PERMISSIONS, missing.toArray(new String[0]))
                .putIntegerArrayListExtra(PermissionActivity.POSITIONS, positions);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    static HiPermission take(int key) {
        synchronized (pending) {
            HiPermission request = pending.get(key);
            pending.remove(key);
            return request;
        }
    }
}
