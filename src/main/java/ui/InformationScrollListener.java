/*
 * Each scroll stores the first and last visible positions on the activity. With first 5 and 4 rows
 * visible, last is 8; with no rows visible, last becomes first minus 1.
 */
package ui;

import android.widget.AbsListView;

import com.symerel.messages.app.activity.ActivityInformationList;

/**
 * Keeps which rows of the announcement list show.
 */
public class InformationScrollListener implements AbsListView.OnScrollListener {
    private final ActivityInformationList activity;

    public InformationScrollListener(ActivityInformationList activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.firstVisibleItem = firstVisibleItem;
        activity.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }
}
