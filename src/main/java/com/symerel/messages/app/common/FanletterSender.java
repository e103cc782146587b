package com.symerel.messages.app.common;

import android.app.Activity;
import android.database.Cursor;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;
import com.symerel.messages.app.db.AppDatabase;

import ha.AlertDialogs;

/**
 * Letters whose sending stopped half-way (drafts in state 1, sending): tells the user that they
 * wait to be sent again from the letter screen. A send's screen hears of the send through a
 * SendCallback.
 */
public final class FanletterSender {
    /** The send's screen: whether it may send now, and how the send ended. */
    public interface SendCallback {
        boolean canSend();

        void onSuccess();

        void onError(SendError error, String message);
    }

    /**
     * Why a send ended without the letter: as the draft's send states go (6 billing error, 7 after
     * the ticket was used, 8 refused by the server); the last two keep the letter as unsent.
     */
    public enum SendError {
        NONE,
        NETWORK,
        SERVER,
        BILLING_UNAVAILABLE,
        PURCHASE_CANCELED,
        PURCHASE_FAILED,
        BILLING_ERROR,
        CONSUME_ERROR,
        COMMIT_ERROR
    }

    private FanletterSender() {
    }

    public static void checkPending(Activity activity) {
        try (Cursor cursor = new AppDatabase(activity).mOpenHelper.getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM FanletterDraftInfo WHERE sendStatus IS 1", null)) {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                ((BaseActivity2) activity).showAlert(AlertDialogs.DialogStyle.INFORMATION,
                        activity.getString(R.string.fanletter_pending), new DialogActionListener(activity, false));
            }
        }
    }
}
