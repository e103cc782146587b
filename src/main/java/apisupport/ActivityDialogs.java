package apisupport;

import android.app.Activity;

import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;

import ha.AlertDialogs;

/**
 * Shows an API error: the fallback message with the server's code; closes the screen after it when
 * asked to.
 */
public final class ActivityDialogs {
    private ActivityDialogs() {
    }

    public static void showApiError(Activity activity, String errorCode, int fallbackRes, boolean close) {
        String message = activity.getString(fallbackRes) + " (" + errorCode + ")";
        ((BaseActivity2) activity).showAlert(AlertDialogs.DialogStyle.ERROR, message, new DialogActionListener(activity, close));
    }
}
