/*
 * Builds midnight of the picked day and queries the talk table for the group's earliest remaining
 * talk from then on. It asks talkListHelper to scroll to that talk.
 */
package z9;

import android.view.View;
import android.widget.CalendarView;

import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.Dto;
import com.symerel.messages.app.db.dto.TalkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A day picked in the calendar: the list goes to the group's first talk of that day or after, and the calendar closes. */
public class CalendarDateListener implements CalendarView.OnDateChangeListener {
    private final ActivityTalk activity;

    public CalendarDateListener(ActivityTalk activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        // clear() drops the current time, so the day starts at midnight in the default time zone.
        day.clear();
        day.set(year, month, dayOfMonth);
        // Takes the first talk by sortKey that is not deleted and was sent at or after that
        // midnight; a day without talks lands on the next later one.
        List<TalkInfo> talks = Dto.simpleQueryForDtoCollection(new AppDatabase(activity).mOpenHelper,
                "WHERE groupId=? AND sendDateMillis>=? AND NOT isDeleted ORDER BY sortKey LIMIT 1", TalkInfo.class, new ArrayList<>(),
                activity.groupId, String.valueOf(day.getTimeInMillis()));
        // With no such talk nothing scrolls, yet the calendar still closes.
        if (!talks.isEmpty()) {
            activity.talkListHelper.scrollToTalk(talks.get(0));
        }
        activity.setVisibleSection(ActivityTalk.TalkSection.CALENDAR_JUMP, View.GONE);
    }
}
