package ui;

import com.symerel.messages.app.activity.ActivityGroupList;

/**
 * What the group list does next: 0 reads its tabs again, 1 (after the welcome guide) refreshes
 * the talks.
 */
public final class GroupListAction implements Runnable {
    private final ActivityGroupList activity;
    private final int action;

    public GroupListAction(ActivityGroupList activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0) {
            activity.getViewModel().refresh();
        } else {
            activity.refreshTalks();
        }
    }
}
