/*
 * Two small dialog helpers for a screen. One shows an error alert with a fixed network-failure
 * text. The other shows a picture file in a plain dialog with an OK button.
 */
package ba;

import android.app.Activity;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;

import ha.AlertDialogs;

/**
 * A request's error, said in an alert; a picture shown.
 */
public final class ActivityDialogs {
    private ActivityDialogs() {
    }

    public static void showError(BaseActivity2 activity, String errorCode) {
        // errorCode is not put into the text, so every failure reads the same.
        activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication), new DialogActionListener(activity, false));
    }

    /** The picture in the file, over the screen. */
    public static void showImage(Activity activity, String path) {
        android.widget.ImageView image = new android.widget.ImageView(activity);
        // decodeFile returns null for a missing or undecodable file, which leaves the dialog with
        // an empty picture.
        image.setImageBitmap(android.graphics.BitmapFactory.decodeFile(path));
        new androidx.appcompat.app.AlertDialog.Builder(activity).setView(image).setPositiveButton(R.string.common_ok, null).show();
    }
}
