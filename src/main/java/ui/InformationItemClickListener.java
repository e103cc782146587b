/*
 * The tapped row's AnnouncementItem is marked read in the announcement database, and the new
 * unread count goes under the same preference key the announcements fetch writes. The details
 * screen then receives the whole item under INFO_ID, plus the transition type, and the right-in
 * transition is applied right after startActivity.
 */
package ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.symerel.messages.app.activity.ActivityInformation;
import com.symerel.messages.app.activity.ActivityInformationList;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.db.AnnouncementDatabase;

import model.AnnouncementItem;

/**
 * An announcement tapped: it counts as read (the unread count too), and opens.
 */
public class InformationItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityInformationList activity;

    public InformationItemClickListener(ActivityInformationList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnnouncementItem announcement = (AnnouncementItem) parent.getItemAtPosition(position);
        AnnouncementDatabase database = AnnouncementDatabase.from(activity);
        database.markRead(announcement.id);
        // The count is read again from the database after markRead, so tapping a row that was
        // already read leaves it unchanged.
        activity.getPreferences().edit().putInt("INFORMATION_UNREAD_COUNT", database.unreadCount()).apply();
        Intent intent = new Intent(activity, ActivityInformation.class);
        intent.putExtra("INFO_ID", announcement);
        intent.putExtra("ANIMATION_TYPE", BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT);
        activity.startActivity(intent);
        BaseActivity2.applyTransition(activity, BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT);
    }
}
