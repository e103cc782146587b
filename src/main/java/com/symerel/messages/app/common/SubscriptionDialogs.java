package com.symerel.messages.app.common;

import android.app.Activity;

import com.symerel.messages.app.db.dto.GroupInfo;

/**
 * Buying a group's subscription in the store. No store can be reached here: every purchase ends
 * unpaid, as a failure.
 */
public final class SubscriptionDialogs {
    public interface PurchaseCallback {
        void onGroupChanged();

        void onError(String message);

        void onCompleted(boolean result);

        void onFailure();
    }

    private SubscriptionDialogs() {
    }

    public static void startPurchase(Activity activity, GroupInfo group, boolean restore, PurchaseCallback callback) {
        callback.onFailure();
    }
}
