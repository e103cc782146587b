package handler;

import android.app.Activity;
import android.content.Intent;

/** The answers of the letter picture's chooser (z9.DialogUtils.showPictureDialog). */
public final class DialogUtils {
    public static final int REQUEST_PICK_PICTURE = 201;

    private DialogUtils() {
    }

    /** The chooser asks for no permission, so no answer concerns it. */
    public static void handlePermissionsResult(Activity activity, int requestCode, int[] grantResults) {
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ((ViewEventListener) activity).onPictureSelected(data.getData());
        }
    }
}
