package com.symerel.messages.app.activity;

import android.content.Intent;
import android.view.View;

/**
 * The chatbot reply screen's buttons: 0 closes it, 1 hands the typed text back to the chatbot
 * (extra TEXT).
 */
public final class ChatBotReplyClickListener implements View.OnClickListener {
    private final ActivityChatBotReply activity;
    private final int button;

    public ChatBotReplyClickListener(ActivityChatBotReply activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (button == 0) {
            activity.closeScreen();
        } else {
            activity.finishWithResult(new Intent().putExtra("TEXT", activity.commentInput.getText().toString()));
        }
    }
}
