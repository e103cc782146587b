package com.symerel.messages.app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Leaving the app: an address opens in the app that handles it; a tapped row is logged.
 */
public final class AnalyticsEvents {
    private AnalyticsEvents() {
    }

    public static void openUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** A tapped row, by the name of its title's resource. */
    public static void logItemClick(Activity activity, int id) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("item_id", activity.getResources().getResourceEntryName(id));
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(activity).logEvent("select_item", bundle);
    }
}
