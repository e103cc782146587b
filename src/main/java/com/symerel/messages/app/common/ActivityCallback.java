package com.symerel.messages.app.common;

import android.app.Activity;

import tasks.ApiCallback;

/** Hands an answer on to the screen's callback while the screen is still there. */
public class ActivityCallback implements ApiCallback {
    private final Activity activity;
    private final ApiCallback callback;

    public ActivityCallback(Activity activity, ApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        if (!activity.isFinishing()) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(String errorCode) {
        if (!activity.isFinishing()) {
            callback.onError(errorCode);
        }
    }
}
