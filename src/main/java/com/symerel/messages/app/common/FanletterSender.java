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
 * wait to be sent again from the letter screen.
 */
public final class FanletterSender {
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
