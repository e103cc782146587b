package com.symerel.messages.app.activity;

/**
 * Confirming leaves the editor without saving the letter.
 */
public class ExitConfirmDialogAction extends DialogActionListener {
    public ExitConfirmDialogAction(ActivityFanletterEdit activity) {
        super(activity, true);
    }
}
