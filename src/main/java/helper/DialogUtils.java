package helper;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity;

/**
 * The image chooser of a list screen: pick a picture with the system's picker, which needs no
 * permission, or remove the one there is. The screen hears of the pick, the removal and the
 * dialog's closing.
 */
public final class DialogUtils {
    private static final int REQUEST_PICK = 201;

    private DialogUtils() {
    }

    public static <T extends BaseActivity & ImageActionListener> void showImageChooser(T activity, boolean exists, int removeLabel) {
        CharSequence[] choices = exists
                ? new CharSequence[]{activity.getString(R.string.image_chooser_pick), activity.getString(removeLabel)}
                : new CharSequence[]{activity.getString(R.string.image_chooser_pick)};
        new AlertDialog.Builder(activity)
                .setItems(choices, (dialog, which) -> {
                    if (which == 0) {
                        pick(activity);
                    } else {
                        activity.onImageRemoved();
                    }
                })
                .setOnDismissListener(dialog -> activity.onDialogDismissed())
                .show();
    }

    private static void pick(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
    }

    public static void handleActivityResult(ImageActionListener listener, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            listener.onImagePicked(data.getData());
        }
    }

    /** The chooser asks for no permission, so no answer concerns it. */
    public static void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
    }

    /** Whether to say first why one of the permissions is asked for. */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
