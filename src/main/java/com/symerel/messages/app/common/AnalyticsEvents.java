package com.symerel.messages.app.common;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * Leaving the app: an address opens in the app that handles it; and the events that the screens
 * log (a tapped row among them).
 */
public final class AnalyticsEvents {
    private AnalyticsEvents() {
    }

    public static void openUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** A tapped row, by the name of its title's resource. */
    public static void logItemClick(Activity activity, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", activity.getResources().getResourceEntryName(id));
        FirebaseAnalytics.getInstance(activity).logEvent("select_item", bundle);
    }

    /** Where a search was opened, and by what. */
    public enum SearchScreen {
        FAVORITE_TIMELINE,
        TIMELINE
    }

    public enum SearchType {
        TEXT,
        DATE
    }

    public static void logMediaPlay(Context context, String screen, String talentName, String messageId) {
        log(context, "media_play", "view", screen, "talent", talentName, "message_id", messageId);
    }

    public static void logPurchaseCheck(Context context, String groupName, String talentName) {
        log(context, "purchase_check", "group", groupName, "talent", talentName);
    }

    public static void logScreen(Context context, String screen) {
        log(context, "screen", "screen", screen);
    }

    public static void logSearch(Context context, SearchScreen screen, String talkId, SearchType type) {
        log(context, "search", "view", screen.name().toLowerCase(Locale.ROOT), "talk_id", talkId, "type", type.name().toLowerCase(Locale.ROOT));
    }

    /** An event with its parameters given as name, value, name, value... */
    private static void log(Context context, String event, String... parameters) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < parameters.length; i += 2) {
            bundle.putString(parameters[i], parameters[i + 1]);
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static void logEvent(Activity activity, String name) {
        log(activity, name);
    }
}
