// Stand-in part of HiPermission (library not served here): a window-less Activity that requests the
// missing permissions, receives the answer and reports it to the HiPermission callback, then finishes.
// Declared in the manifest with a translucent theme.
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionActivity extends Activity {

    static final String KEY = "hipermission_key";
    static final String PERMISSIONS = "hipermission_permissions";
    static final String POSITIONS = "hipermission_positions";

    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HiPermission request = HiPermission.take(getIntent().getIntExtra(KEY, 0));
        answered = true;
        if (request != null) {
            if (grantResults.length == 0) {
                request.mCallback.onClose();
            } else {
                ArrayList<Integer> positions = getIntent().getIntegerArrayListExtra(POSITIONS);
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        request.mCallback.onGuarantee(permissions[i], positions.get(i));
                    } else {
                        request.mCallback.onDeny(permissions[i], positions.get(i));
                    }
                }
                request.mCallback.onFinish();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed before any answer came (and not just recreated).
        if (!answered && isFinishing()) {
            HiPermission request = HiPermission.take(getIntent().getIntExtra(KEY, 0));
            if (request != null) {
                request.mCallback.onClose();
            }
        }
    }
}
