package com.symerel.messages.app.activity;

import android.app.Activity;

/**
 * An alert that only informs: closing it leaves the screen as it is.
 */
public class InfoAlertCallback extends DialogActionListener {
    public InfoAlertCallback(Activity activity) {
        super(activity, false);
    }
}
