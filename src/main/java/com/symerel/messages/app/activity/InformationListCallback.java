/*
 * Receives the announcement list and fills the information screen. Each announcement is paired
 * with its read flag from the AnnouncementDatabase. The database's unread count is saved to the
 * activity's preferences, and the list goes back to its earlier scroll position. On failure, a
 * network error alert appears instead.
 */
package com.symerel.messages.app.activity;

import com.symerel.messages.app.R;
import com.symerel.messages.app.db.AnnouncementDatabase;
import com.symerel.messages.remote.Announcement;

import java.util.ArrayList;
import java.util.List;

import ha.AlertDialogs;
import model.AnnouncementItem;
import tasks.ApiCallback;

/**
 * The announcements came: the list shows them, read or not, and the unread count is kept for the
 * information badge.
 */
public class InformationListCallback implements ApiCallback {
    private final ActivityInformationList activity;

    public InformationListCallback(ActivityInformationList activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        // Both the success and error paths end loading first, so the indicator goes away whatever
        // the reply.
        activity.setLoading("default", false);
        AnnouncementDatabase database = AnnouncementDatabase.from(activity);
        ArrayList<AnnouncementItem> items = new ArrayList<>();
        for (Announcement announcement : (List<Announcement>) result) {
            items.add(new AnnouncementItem(announcement, database.isRead(announcement.getId())));
        }
        activity.getPreferences().edit().putInt("INFORMATION_UNREAD_COUNT", database.unreadCount()).apply();
        activity.listView.setAdapter(new ActivityInformationList.InformationAdapter(activity, items));
        activity.listView.setSelection(activity.firstVisibleItem);
    }

    @Override
    public void onError(String errorCode) {
        activity.setLoading("default", false);
        // Passing false keeps the screen open after the alert is confirmed.
        activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication), new DialogActionListener(activity, false));
    }
}
