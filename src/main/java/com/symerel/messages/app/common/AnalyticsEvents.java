package com.symerel.messages.app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Leaving the app: an address opens in the app that handles it.
 */
public final class AnalyticsEvents {
    private AnalyticsEvents() {
    }

    public static void openUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
