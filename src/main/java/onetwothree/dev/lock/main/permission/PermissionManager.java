package onetwothree.dev.lock.main.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks runtime permissions for an activity. The request code is REQUEST_CODE_BASE plus the
 * PermissionType's ordinal, so the activity's onRequestPermissionsResult, forwarded here, tells
 * the listener which type was granted or denied.
 */
public class PermissionManager {

    static final int REQUEST_CODE_BASE = 700;

    private final Activity activity;
    private final PermissionListener listener;

    PermissionManager(Activity activity, PermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Returns true when the permission is already granted; otherwise asks for it and returns false. */
    public boolean requestPermission(String permission, PermissionType type) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_BASE + type.ordinal());
        return false;
    }

    /** Answers to requests made elsewhere (other request codes) are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = requestCode - REQUEST_CODE_BASE;
        if (listener == null || index < 0 || index >= PermissionType.values().length) {
            return;
        }
        PermissionType type = PermissionType.values()[index];
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted(permissions, type);
        } else {
            listener.onPermissionDenied(permissions, type);
        }
    }
}
