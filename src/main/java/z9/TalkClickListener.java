/*
 * One click listener class for the talk screen's buttons. Each instance is bound to a button
 * number, and onClick switches on it to open the menu or the letters, show or hide the calendar
 * and search sections, or scroll the talk list.
 */
package z9;

import android.view.View;

import com.symerel.messages.app.activity.ActivityFanletter;
import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.AppDatabaseExtensionKt;
import com.symerel.messages.app.fragment.TalkMenuFragment;

/**
 * The talk screen's buttons: 0 the menu, 1 the letters, 2 and 3 reopen and close the calendar, 4
 * and 5 the favourites' search and calendar shortcuts, 6 the floating button (to the top), 7 to
 * the oldest unread message, 8 to the bottom, 9 clears the search word, 10 closes the search.
 */
public class TalkClickListener implements View.OnClickListener {
    private final ActivityTalk activity;
    private final int button;

    public TalkClickListener(ActivityTalk activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        switch (button) {
            case 0:
                new TalkMenuFragment().show(activity.getSupportFragmentManager(), "talk_menu");
                break;
            case 1:
                ActivityFanletter.launch(activity, 1004, activity.groupId, activity.getViewModel().getContinuation());
                break;
            case 2:
                // Reopening goes through updateCalendarLayout, unlike closing and the shortcut,
                // which use setVisibleSection.
                activity.updateCalendarLayout(true, false, true, 0);
                break;
            case 3:
                activity.setVisibleSection(ActivityTalk.TalkSection.CALENDAR_JUMP, View.GONE);
                break;
            case 4:
                activity.setVisibleSection(ActivityTalk.TalkSection.TEXT_SEARCH, View.VISIBLE);
                break;
            case 5:
                activity.setVisibleSection(ActivityTalk.TalkSection.CALENDAR_JUMP, View.VISIBLE);
                break;
            case 6:
                activity.scrollToTop();
                break;
            case 7:
                // Opens the database on each tap and asks for the group's oldest unread talk id.
                AppDatabase database = new AppDatabase(activity);
                String unread = AppDatabaseExtensionKt.getOldestUnread(database, activity.groupId);
                // With no unread talk the list stays where it is.
                if (unread != null) {
                    activity.talkListHelper.scrollToTalk(database.getTalkInfo(unread));
                }
                break;
            case 8:
                // Scrolls to itemCount minus one; with 20 items that is position 19.
                activity.talkList.scrollToPosition(activity.talkAdapter.getItemCount() - 1);
                break;
            case 9:
                activity.searchEditText.setText(null);
                break;
            case 10:
                activity.setVisibleSection(ActivityTalk.TalkSection.TEXT_SEARCH, View.GONE);
                break;
            // Numbers other than 0 to 10 do nothing.
            default:
                break;
        }
    }
}
