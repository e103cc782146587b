/*
 * A click decides whether the calendar should be open and passes that to updateCalendarVisibility,
 * with the opposite value as the second argument.
 */
package ui;

import android.view.View;

import com.symerel.messages.app.activity.ActivityMediaList;

import paging.MediaPagerAdapter;

/** The calendar jump: 0 its bar opens or closes the calendar, 1 opens it, 2 closes it. */
public final class CalendarClickListener implements View.OnClickListener {
    private final ActivityMediaList activity;
    private final MediaPagerAdapter adapter;
    private final int index;

    public CalendarClickListener(ActivityMediaList activity, MediaPagerAdapter adapter, int index) {
        this.activity = activity;
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // For index 0, a hidden or gone calendar opens and a visible one closes; any index other
        // than 0 or 1 closes it.
        boolean open = index == 1 || (index == 0 && activity.binding.calendarContainer.getVisibility() != View.VISIBLE);
        activity.updateCalendarVisibility(open, !open, open, 0, adapter);
    }
}
