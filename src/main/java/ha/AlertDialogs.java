package ha;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;

/**
 * The app's alerts: a title by style, the message and one OK button.
 */
public final class AlertDialogs {
    public enum DialogStyle {
        ERROR(R.string.alert_title_error),
        EXCLAMATION(R.string.alert_title_exclamation),
        QUESTION(R.string.alert_title_question),
        INFORMATION(R.string.alert_title_information);

        public final int titleRes;

        DialogStyle(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    private AlertDialogs() {
    }

    /**
     * OK calls onConfirm, back calls onCancel, and every close then calls onDismiss.
     */
    public static AlertDialog show(Activity activity, DialogStyle style, String message, BaseActivity2.DialogCallback callback) {
        return new AlertDialog.Builder(activity)
                .setTitle(style.titleRes)
                .setMessage(message)
                .setPositiveButton(R.string.common_ok, (dialog, which) -> callback.onConfirm())
                .setOnCancelListener(dialog -> callback.onCancel())
                .setOnDismissListener(dialog -> callback.onDismiss())
                .show();
    }
}
