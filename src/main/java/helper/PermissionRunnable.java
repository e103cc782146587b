/*
 * Shows an information dialog saying why permissions are needed, and asks the system for them only
 * after OK is tapped. The explanation therefore always comes before the system prompt.
 */
package helper;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.symerel.messages.app.R;

import ha.AlertDialogs;

/**
 * Says why the permissions are asked for (kind 1: the camera, else the notifications), then asks
 * for them.
 */
public class PermissionRunnable implements Runnable {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final int kind;

    public PermissionRunnable(Activity activity, int requestCode, String[] permissions, int kind) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only a positive button is set, so closing the dialog any other way requests nothing. The
        // answer reaches the activity's onRequestPermissionsResult under the stored request code.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(AlertDialogs.DialogStyle.INFORMATION.titleRes)
                .setMessage(kind == 1 ? R.string.no_camera_permission_dialog_message : R.string.setting_push_permission_rationale)
                .setPositiveButton(R.string.common_ok, (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                .show();
    }
}
