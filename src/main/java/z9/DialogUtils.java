package z9;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.symerel.messages.app.R;

import ha.AlertDialogs;

/**
 * Permission answers: whether all were granted, and the alert when one was not; the media
 * screens' full-screen window.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /** The media screens fill the screen. */
    public static void applyScreenSettings(Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showPermissionDenied(Activity activity) {
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(AlertDialogs.DialogStyle.EXCLAMATION.titleRes)
                .setMessage(R.string.fail_permission_denied)
                .setPositiveButton(R.string.common_ok, null)
                .show();
    }

    /** The letter picture's chooser: pick one with the system's picker, or remove the one there is. */
    public static void showPictureDialog(com.symerel.messages.app.activity.ActivityFanletterEdit activity, boolean hasPicture, int removeLabel) {
        CharSequence[] choices = hasPicture
                ? new CharSequence[]{activity.getString(R.string.image_chooser_pick), activity.getString(removeLabel)}
                : new CharSequence[]{activity.getString(R.string.image_chooser_pick)};
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setItems(choices, (dialog, which) -> {
                    if (which == 0) {
                        activity.startActivityForResult(new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*"),
                                handler.DialogUtils.REQUEST_PICK_PICTURE);
                    } else {
                        activity.onPictureRemoved();
                    }
                })
                .show();
    }
}
