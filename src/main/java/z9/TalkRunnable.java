package z9;

import android.view.View;

import com.symerel.messages.app.activity.ActivityTalk;

/**
 * The talk screen's delayed steps: 0 swipe refresh re-evaluated, 1 the unread button, 2 the
 * screen opened again on the group that it switched to, 3 and 6 the search field focused, 4 and 7
 * the unread button made, 5 the calendar opened after the search closed, 9 the search opened.
 */
public class TalkRunnable implements Runnable {
    private final ActivityTalk activity;
    private final int step;

    public TalkRunnable(ActivityTalk activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        switch (step) {
            case 0:
                activity.updateSwipeRefreshEnabled();
                break;
            case 1:
                activity.refreshUnreadButton();
                break;
            case 2:
                ActivityTalk.startTalk(activity, 101, activity.groupId, activity.expireSubscriptionReminder, 201);
                activity.finish();
                break;
            case 3:
            case 6:
                if (activity.searchLayout.getVisibility() == View.VISIBLE) {
                    activity.searchEditText.requestFocus();
                }
                break;
            case 4:
            case 7:
                activity.initUnreadButton();
                break;
            case 5:
                activity.calendarLayout.setVisibility(View.VISIBLE);
                activity.postVisibilityUpdate(false);
                break;
            case 9:
                activity.setVisibleSection(ActivityTalk.TalkSection.TEXT_SEARCH, View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
