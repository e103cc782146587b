package ui;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;
import com.symerel.messages.app.db.dto.GroupInfo;

import ha.AlertDialogs;

/**
 * A screen that lists groups and opens them: knows whether it is in the foreground, and what to
 * say when a group needs a subscription or can't be opened.
 */
public class BaseActivity extends BaseActivity2 {
    public boolean informationRequested;
    public boolean inForeground;

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    /** Opens the group; a screen that opens groups says how. */
    public void openGroup(GroupInfo group) {
    }

    /** The group's talks need a subscription: says so (the store answers unpaid here). */
    public void openSubscriptionPage(boolean expiringSoon, String groupId) {
        showAlert(AlertDialogs.DialogStyle.INFORMATION, getString(R.string.fail_no_subscription), new DialogActionListener(this, false));
    }

    public void startSubscription(GroupInfo group, String from, String screen) {
        openSubscriptionPage(false, group.groupId);
    }

    public void handleMissingGroup(boolean close) {
        showAlert(AlertDialogs.DialogStyle.ERROR, getString(R.string.fail_get_content), new DialogActionListener(this, close));
    }

    public void showGroupError() {
        showAlert(AlertDialogs.DialogStyle.ERROR, getString(R.string.fail_talk_group_status_disable), new DialogActionListener(this, false));
    }
}
