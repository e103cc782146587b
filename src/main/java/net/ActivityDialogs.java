/*
 * Stateless static helpers: one passes an address to AnalyticsEvents.openUri, the other shows an
 * error alert whose text is the fail_error string followed by the message in parentheses.
 */
package net;

import android.app.Activity;
import android.net.Uri;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;
import com.symerel.messages.app.common.AnalyticsEvents;

import ha.AlertDialogs;

/**
 * An address opened outside the app, and an API request's error said in an alert.
 */
public final class ActivityDialogs {
    private ActivityDialogs() {
    }

    public static void openUrl(Activity activity, String url) {
        AnalyticsEvents.openUri(activity, Uri.parse(url));
    }

    /**
     * The activity must be a BaseActivity2, or the cast throws ClassCastException; close goes to
     * the DialogActionListener that handles the alert's action.
     */
    public static void showApiError(Activity activity, String message, int statusCode, boolean close) {
        ((BaseActivity2) activity).showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_error) + " (" + message + ")",
                new DialogActionListener(activity, close));
    }
}
