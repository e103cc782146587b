package com.symerel.messages.app.common;

import android.app.Activity;

import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.db.dto.GroupInfo;

/**
 * Opens a group's talks: a group that can't be shown says so, and one that needs a subscription
 * asks for it. Any other opens in the talk screen (request 101).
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
        } else {
            ActivityTalk.startTalk(activity, 101, group.groupId, expireSubscriptionReminder, 201);
            callback.onSuccess();
        }
    }
}
