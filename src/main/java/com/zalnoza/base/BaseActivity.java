package com.zalnoza.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

/**
 * Base of the app's screens. Sets no content view (subclasses request window features before
 * their own setContentView). Asks for single runtime permissions and runs the caller's action
 * for the answer.
 */
public class BaseActivity extends FragmentActivity {

    /** onGranted / onDenied of each pending request, by request code. */
    private SparseArray<Runnable[]> permissionActions = new SparseArray<>();

    /**
     * Runs onGranted when the permission is held (always below API 23); otherwise asks for it
     * under requestCode and runs onGranted or onDenied when the answer arrives.
     */
    public void getPermission(int requestCode, String permission, Runnable onGranted, Runnable onDenied) {
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (onGranted != null) onGranted.run();
            return;
        }
        permissionActions.put(requestCode, new Runnable[]{onGranted, onDenied});
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Runnable[] actions = permissionActions.get(requestCode);
        if (actions == null) return;
        permissionActions.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Runnable action = granted ? actions[0] : actions[1];
        if (action != null) action.run();
    }
}
