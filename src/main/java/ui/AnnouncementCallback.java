/*
 * The result object is never read. On success the unread count comes from the announcement
 * database and is saved, with the current time, in the activity's preferences.
 */
package ui;

import android.content.SharedPreferences;

import com.symerel.messages.app.activity.ActivityGroupList;
import com.symerel.messages.app.db.AnnouncementDatabase;

import tasks.ApiCallback;

/**
 * The announcements are fetched: keeps the count of unread ones for the information badge, and
 * when they were fetched.
 */
public final class AnnouncementCallback implements ApiCallback {
    private final AnnouncementDatabase database;
    private final ActivityGroupList activity;

    public AnnouncementCallback(AnnouncementDatabase database, ActivityGroupList activity) {
        this.database = database;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // Both outcomes clear the activity's informationRequested flag.
        activity.informationRequested = false;
        SharedPreferences preferences = activity.getPreferences();
        // The time key is formatted as KEY_API_CALL_TIME_KEY_API_USE_FOR_SYSTEM_INFO_UNREAD, and
        // apply() writes both values asynchronously.
        preferences.edit()
                .putInt("INFORMATION_UNREAD_COUNT", database.unreadCount())
                .putLong(String.format("%s_%s", "KEY_API_CALL_TIME", "KEY_API_USE_FOR_SYSTEM_INFO_UNREAD"), System.currentTimeMillis())
                .apply();
    }

    @Override
    public void onError(String errorCode) {
        activity.informationRequested = false;
    }
}
