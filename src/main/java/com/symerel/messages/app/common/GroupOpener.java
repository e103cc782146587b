package com.symerel.messages.app.common;

import android.app.Activity;
import android.content.Intent;

import com.symerel.messages.app.activity.ActivityChatBot;

import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.db.dto.GroupInfo;

/**
 * Opens a group's talks: a group that can't be shown says so, and one that needs a subscription
 * asks for it. A chatbot group opens in its conversation, any other in the talk screen (request 101).
 */
public final class GroupOpener {
    public interface Callback {
        void onSuccess();

        void onFailure(String message);

        void onSubscriptionRequired(boolean expired);

        void onCancel();
    }

    private GroupOpener() {
    }

    public static void open(Activity activity, GroupInfo group, boolean expireSubscriptionReminder, Callback callback) {
        if (group.isStatusDisable()) {
            callback.onCancel();
        } else if (group.isNotSubscribedYet() || Boolean.FALSE.equals(group.getOnline())) {
            callback.onSubscriptionRequired(group.isUnsubscribed());
        } else if (group.isChatbot()) {
            activity.startActivityForResult(new Intent(activity, ActivityChatBot.class).putExtra("GROUP_ID", group.groupId), 101);
            callback.onSuccess();
        } else {
            ActivityTalk.startTalk(activity, 101, group.groupId, expireSubscriptionReminder, 201);
            callback.onSuccess();
        }
    }
}
