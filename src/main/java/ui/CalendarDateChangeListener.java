package ui;

import android.widget.CalendarView;

import com.symerel.messages.app.activity.ActivityMediaList;

import java.util.Calendar;

import paging.MediaPagerAdapter;

/** A day picked in the gallery's calendar: the shown tab goes to its first medium of that day or after, and the calendar closes. */
public final class CalendarDateChangeListener implements CalendarView.OnDateChangeListener {
    private final ActivityMediaList activity;
    private final MediaPagerAdapter adapter;

    public CalendarDateChangeListener(ActivityMediaList activity, MediaPagerAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, dayOfMonth);
        adapter.jumpTo(activity.binding.viewPager.getCurrentItem(), day.getTime());
        activity.updateCalendarVisibility(false, true, false, 0, adapter);
    }
}
