/*
 * Handles an activity's alert. Only confirming can act: it finishes the activity when
 * closeOnConfirm is set. Dismissing or cancelling the alert leaves the screen as it is.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;

/**
 * Closes the activity when its alert is confirmed, if told to.
 */
public class DialogActionListener implements BaseActivity2.DialogCallback {
    private final Activity activity;
    private final boolean closeOnConfirm;

    public DialogActionListener(Activity activity, boolean closeOnConfirm) {
        this.activity = activity;
        this.closeOnConfirm = closeOnConfirm;
    }

    @Override
    public void onConfirm() {
        // If this is false, confirming keeps the screen open.
        if (closeOnConfirm) {
            activity.finish();
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
    }
}
