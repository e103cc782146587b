/*
 * A confirm dialog's callback that asks the list adapter of the talk screen or the chatbot screen
 * to open all unread messages. Dismissing or cancelling does nothing.
 */
package com.symerel.messages.app.activity;

import com.symerel.messages.app.view.talk.TalkListAdapter;

/** Opens all the group's unread messages once the question is confirmed. */
public class OpenAllUnreadsListener implements BaseActivity2.DialogCallback {
    private final BaseActivity2 activity;
    private final TalkListAdapter adapter;

    /**
     * Each constructor takes the adapter from its own screen when the callback is created.
     */
    public OpenAllUnreadsListener(ActivityTalk activity) {
        this.activity = activity;
        this.adapter = activity.talkAdapter;
    }

    public OpenAllUnreadsListener(ActivityChatBot activity) {
        this.activity = activity;
        this.adapter = activity.listAdapter;
    }

    @Override
    public void onConfirm() {
        adapter.openAllUnreads(activity);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
    }
}
