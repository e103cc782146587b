/*
 * The dialog's content is built once, in the constructor. Each call to show() creates and shows a
 * new dialog from that same builder, so the question can be shown more than once. onOk runs only
 * on the positive button; the cancel button has a null listener and just closes the dialog.
 */
package ha;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.symerel.messages.app.R;

/**
 * A question: the given button goes on, cancel does nothing.
 */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;

    public ConfirmDialog(Activity activity, int messageRes, int okRes, Runnable onOk) {
        builder = new AlertDialog.Builder(activity)
                .setTitle(AlertDialogs.DialogStyle.QUESTION.titleRes)
                .setMessage(messageRes)
                .setPositiveButton(okRes, (dialog, which) -> onOk.run())
                .setNegativeButton(R.string.common_cancel, null);
    }

    public void show() {
        builder.show();
    }
}
