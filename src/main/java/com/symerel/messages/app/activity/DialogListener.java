package com.symerel.messages.app.activity;

/**
 * Answers a dialog with up to three buttons.
 */
public interface DialogListener {
    void onNegative();

    void onPositive();

    void onNeutral();
}
