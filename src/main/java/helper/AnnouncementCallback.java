package helper;

import com.symerel.messages.app.activity.ActivitySettings;
import com.symerel.messages.app.db.AnnouncementDatabase;

import tasks.ApiCallback;

/**
 * The announcements are fetched: keeps the unread count and the time of the fetch, and shows the
 * count on the settings' information row.
 */
public final class AnnouncementCallback implements ApiCallback {
    private final ActivitySettings activity;

    public AnnouncementCallback(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        int count = AnnouncementDatabase.from(activity).unreadCount();
        activity.getPreferences().edit()
                .putInt("INFORMATION_UNREAD_COUNT", count)
                .putLong(String.format("%s_%s", "KEY_API_CALL_TIME", "KEY_API_USE_FOR_SYSTEM_INFO_UNREAD"), System.currentTimeMillis())
                .apply();
        activity.settingsAdapter.informationItem.badgeCount = count;
        activity.settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errorCode) {
    }
}
