/*
 * Logs a Firebase screen_view for the activity, named by its class's simple name, with the full
 * class name as the screen class.
 */
package com.symerel.messages.app.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Logs the screen that shows. */
public final class ScreenTracker {
    private ScreenTracker() {
    }

    public static void track(Activity activity) {
        Bundle bundle = new Bundle();
        // Names come from the class alone, so every screen of one activity class logs the same.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, activity.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getName());
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
