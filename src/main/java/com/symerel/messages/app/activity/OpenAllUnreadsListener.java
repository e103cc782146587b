package com.symerel.messages.app.activity;

/** Opens all the group's unread messages once the question is confirmed. */
public class OpenAllUnreadsListener implements BaseActivity2.DialogCallback {
    private final ActivityTalk activity;

    public OpenAllUnreadsListener(ActivityTalk activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.talkAdapter.openAllUnreads(activity);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
    }
}
