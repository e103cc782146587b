/*
 * A single static helper that shows text in an EXCLAMATION-style alert through AlertDialogs,
 * passing false as the listener's close flag.
 */
package request;

import android.app.Activity;

import com.symerel.messages.app.activity.DialogActionListener;

import ha.AlertDialogs;

/** A message in an alert that only informs. */
public final class ActivityDialogs {
    private ActivityDialogs() {
    }

    public static void showAlert(Activity activity, String text) {
        AlertDialogs.show(activity, AlertDialogs.DialogStyle.EXCLAMATION, text, new DialogActionListener(activity, false));
    }
}
