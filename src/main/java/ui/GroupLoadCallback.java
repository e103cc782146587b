/*
 * On success the next step runs first. Then, if a handover was asked for and the activity holds a
 * groupId, that group is loaded as the current group and opened if it was found. The groups result
 * itself is never read.
 */
package ui;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityGroupList;

import apisupport.ActivityDialogs;
import tasks.ApiCallback;

/**
 * The groups are loaded: the next step runs, and a group that the start handed over (a
 * notification's) opens.
 */
public final class GroupLoadCallback implements ApiCallback {
    private final ActivityGroupList activity;
    private final boolean handover;
    private final Runnable next;

    public GroupLoadCallback(ActivityGroupList activity, boolean handover, Runnable next) {
        this.activity = activity;
        this.handover = handover;
        this.next = next;
    }

    @Override
    public void onSuccess(Object groups) {
        next.run();
        if (handover && activity.groupId != null) {
            activity.currentGroupId = activity.groupId;
            activity.loadGroup();
            if (activity.getGroup() != null) {
                activity.openGroup(activity.getGroup());
            }
        }
    }

    @Override
    public void onError(String errorCode) {
        // Errors go to the shared API error dialog, along with the network failure string.
        ActivityDialogs.showApiError(activity, errorCode, R.string.fail_network_communication, false);
    }
}
