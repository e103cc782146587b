package ui;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;
import com.symerel.messages.app.db.dto.GroupInfo;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symerel.messages.app.db.AppDatabase;

import ha.AlertDialogs;

/**
 * A screen that lists groups and opens them: knows whether it is in the foreground, and what to
 * say when a group needs a subscription or can't be opened.
 */
public class BaseActivity extends BaseActivity2 {
    public boolean informationRequested;
    public boolean inForeground;
    /** A group screen's floating button, when its layout has one. */
    public FloatingActionButton fab;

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

    /** Hook where a group screen builds its views; it finds the floating button. */
    public void setUpViews(Bundle savedInstanceState) {
        fab = findViewById(R.id.fab);
    }

    /** Reads the group of groupId from the database. */
    public void refreshGroup() {
        currentGroupId = groupId;
        loadGroup();
    }

    public GroupInfo getCurrentGroupInfo() {
        return getGroup();
    }

    /** The group could not be read: says so and closes. */
    public void finishWithError() {
        handleMissingGroup(true);
    }

    /** The header: the group's name and the back button. */
    public void setupHeader() {
        setHeaderTitle(getCurrentGroupInfo().groupName);
        showBackButton();
    }

    /** Whether something is loading, when a tap waits. */
    public boolean isBusy() {
        View indicator = findViewById(R.id.loading);
        return indicator != null && indicator.getVisibility() == View.VISIBLE;
    }

    /** Subscribing to a group: the store's purchase flow (it answers unpaid here). */
    public void purchaseSubscription(GroupInfo group) {
        openSubscriptionPage(false, group.groupId);
    }

    /** A group that needs a subscription the user has not made. */
    public void showPaymentDialog(GroupInfo group, String groupName, String place) {
        startSubscription(group, groupName, place);
    }

    public void showPurchaseFailure() {
        showAlert(AlertDialogs.DialogStyle.ERROR, getString(R.string.fail_no_subscription), new DialogActionListener(this, false));
    }

    /**
     * Switches the screen to the group id when its subscription lets it be read; whether it
     * switched.
     */
    public boolean refreshIfSubscribed(boolean force, String id) {
        GroupInfo group = new AppDatabase(this).getGroupInfo(id);
        if (group == null || group.isNotSubscribedYet() || (!force && id.equals(groupId))) {
            return false;
        }
        groupId = id;
        refreshGroup();
        return true;
    }

    /** The subscription state changed elsewhere: the group is read again. */
    public void refreshState() {
        refreshGroup();
    }

    /** Scrolls a group screen's list to its top. */
    public void scrollToTop() {
    }
}
