/*
 * Shows each guide's message once, as long as "hot_preference" keeps its flag: the first call
 * marks it shown and runs next when the alert is dismissed; later calls run next at once.
 */
package com.symerel.messages.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;

import ha.AlertDialogs;

/**
 * Guides shown once each: the guide, then the next step when it closes (at once when it was shown
 * before).
 */
public enum GuideScreen {
    WELCOME(R.string.guide_welcome);

    private final int messageRes;

    GuideScreen(int messageRes) {
        this.messageRes = messageRes;
    }

    public void show(Activity activity, Runnable next) {
        SharedPreferences preferences = activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE);
        // The key is built from name(), so renaming a constant shows its guide again.
        String key = "GUIDE_SHOWN_" + name();
        if (preferences.getBoolean(key, false)) {
            next.run();
            return;
        }
        // The flag is written before the alert appears, so an alert that is never dismissed still
        // counts as shown.
        preferences.edit().putBoolean(key, true).apply();
        ((BaseActivity2) activity).showAlert(AlertDialogs.DialogStyle.INFORMATION, activity.getString(messageRes), new BaseActivity2.DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onDismiss() {
                next.run();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
