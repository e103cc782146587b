/*
 * Writes billing and send-status changes into two SQLite tables: GroupInfo rows keyed by groupId,
 * and FanletterDraftInfo rows keyed by draft id plus address group id. Every method follows the
 * same path: it gets the writable database from the open helper, builds ContentValues, runs one
 * update while holding the AppDatabase class lock, and closes the database with Kotlin's
 * closeFinally on both the success and the failure path. Each returns the number of rows changed,
 * so 0 means no row matched the keys. The draft-status methods also stamp lastUpdateMillis with
 * the current wall-clock time; the GroupInfo methods do not.
 */
package com.symerel.messages.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import ba.BalloonOpenAnimationListener;

import kotlin.jvm.internal.Intrinsics;

import ca.SubscriptionInfo;

import kotlin.io.CloseableKt;

import com.symerel.messages.remote.Receipt;

/**
 * Billing related updates; each call closes the writable database afterwards,
 * also when the update fails.
 */
public final class AppDatabaseBillingExtensionKt {

    /**
     * Stores or clears the purchase data and signature of one group; with a null token both
     * columns are written as SQL NULL, which erases any stored purchase rather than leaving it
     * unchanged.
     */
    public static final int setPurchaseToken(AppDatabase database, String groupId, PurchaseToken token) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");

        // Opening the writable database happens outside the try, so if opening fails the exception
        // propagates without any close attempt.
        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            // The class-level lock serializes this update with any other code that synchronizes on
            // AppDatabase.class, not only with this database instance.
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("sendPurchase", token == null ? null : token.getPurchase());
                values.put("sendSignature", token == null ? null : token.getSignature());
                // The groupId is bound as a selection argument, so a group id such as "g1" matches
                // exactly the rows whose groupId is "g1"; the returned count is how many rows that
                // was.
                updated = db.update("GroupInfo", values, "groupId=?", new String[]{groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        // Reached only when the update succeeded, so the database is closed with no cause to
        // attach.
        CloseableKt.closeFinally(db, null);
        return updated;
    }

    /**
     * Marks a draft as started by setting sendStatus to 1 and records the send type, error text
     * and purchase token given; a null sendType or sendError is written as NULL, so passing null
     * clears earlier values.
     */
    public static final int setSendStatusEntryStart(AppDatabase database,
                                                    int draftId, String groupId,
                                                    PurchaseToken token,
                                                    Integer sendType, String sendError) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");

        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("sendStatus", 1);
                values.put("sendType", sendType);
                values.put("sendError", sendError);
                values.put("sendPurchase", token == null ? null : token.getPurchase());
                values.put("sendSignature", token == null ? null : token.getSignature());
                values.put("lastUpdateMillis", System.currentTimeMillis());

                // Both keys must match: for draftId 42 and groupId "g1" the arguments become
                // {"42", "g1"}, so a draft with id 42 in another address group is left alone.
                updated = db.update("FanletterDraftInfo", values,
                        "fanLetterDraftId=? AND addressGroupId=?",
                        new String[]{String.valueOf(draftId), groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        CloseableKt.closeFinally(db, null);
        return updated;
    }

    /**
     * Sets sendStatus back to 0 while writing the same columns as setSendStatusEntryStart, so a
     * reset also overwrites the draft's type, error and token, nulls included.
     */
    public static final int setSendStatusReset(AppDatabase database,
                                               int draftId, String groupId,
                                               PurchaseToken token,
                                               Integer sendType, String sendError) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");

        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("sendStatus", 0);
                values.put("sendType", sendType);
                values.put("sendError", sendError);
                values.put("sendPurchase", token == null ? null : token.getPurchase());
                values.put("sendSignature", token == null ? null : token.getSignature());
                values.put("lastUpdateMillis", System.currentTimeMillis());

                updated = db.update("FanletterDraftInfo", values,
                        "fanLetterDraftId=? AND addressGroupId=?",
                        new String[]{String.valueOf(draftId), groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        CloseableKt.closeFinally(db, null);
        return updated;
    }

    /**
     * Sets sendStatus to 6 and rewrites the token columns; sendType and sendError are not in the
     * values, so their stored values survive.
     */
    public static final int setSendStatusBillingError(AppDatabase database,
                                                      int draftId, String groupId,
                                                      PurchaseToken token) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");

        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("sendStatus", 6);
                values.put("sendPurchase", token == null ? null : token.getPurchase());
                values.put("sendSignature", token == null ? null : token.getSignature());
                values.put("lastUpdateMillis", System.currentTimeMillis());

                updated = db.update("FanletterDraftInfo", values,
                        "fanLetterDraftId=? AND addressGroupId=?",
                        new String[]{String.valueOf(draftId), groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        CloseableKt.closeFinally(db, null);
        return updated;
    }

    /**
     * Sets sendStatus to 7 with the same columns as the billing-error update; a null token clears
     * the stored purchase and signature.
     */
    public static final int setSendStatusConsumeSuccess(AppDatabase database,
                                                        int draftId, String groupId,
                                                        PurchaseToken token) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");

        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("sendStatus", 7);
                values.put("sendPurchase", token == null ? null : token.getPurchase());
                values.put("sendSignature", token == null ? null : token.getSignature());
                values.put("lastUpdateMillis", System.currentTimeMillis());

                updated = db.update("FanletterDraftInfo", values,
                        "fanLetterDraftId=? AND addressGroupId=?",
                        new String[]{String.valueOf(draftId), groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        CloseableKt.closeFinally(db, null);
        return updated;
    }

    /**
     * Sets sendStatus to 8 and stores a non-null error text; unlike the other draft updates it
     * never touches the purchase or signature columns, so a token recorded earlier stays in place.
     */
    public static final int setSendStatusCommitError(AppDatabase database,
                                                     int draftId, String groupId,
                                                     String sendError) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(sendError, "sendError");

        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("sendStatus", 8);
                values.put("sendError", sendError);
                values.put("lastUpdateMillis", System.currentTimeMillis());

                updated = db.update("FanletterDraftInfo", values,
                        "fanLetterDraftId=? AND addressGroupId=?",
                        new String[]{String.valueOf(draftId), groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        CloseableKt.closeFinally(db, null);
        return updated;
    }

    /**
     * Sets sendStatus to 9 and writes the token columns and timestamp, leaving sendType and
     * sendError as they were.
     */
    public static final int setSendStatusPurchaseSuccess(AppDatabase database,
                                                         int draftId, String groupId,
                                                         PurchaseToken token) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");

        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("sendStatus", 9);
                values.put("sendPurchase", token == null ? null : token.getPurchase());
                values.put("sendSignature", token == null ? null : token.getSignature());
                values.put("lastUpdateMillis", System.currentTimeMillis());

                updated = db.update("FanletterDraftInfo", values,
                        "fanLetterDraftId=? AND addressGroupId=?",
                        new String[]{String.valueOf(draftId), groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        CloseableKt.closeFinally(db, null);
        return updated;
    }

    /**
     * Copies the state, remaining seconds and expiry date fields of the subscription object into
     * the group row unchanged.
     */
    public static final int updateSubscription(AppDatabase database,
                                               String groupId,
                                               SubscriptionInfo subscription) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(subscription, "subscription");

        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("subscriptionState", subscription.state);
                values.put("subscriptionRemainSec", subscription.remainSec);
                values.put("subscriptionExpireDate", subscription.expireDate);
                updated = db.update("GroupInfo", values, "groupId=?", new String[]{groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        CloseableKt.closeFinally(db, null);
        return updated;
    }

    /**
     * Overload for a receipt's subscription detail: the state column is always written as 1, and
     * the remaining seconds and expiry date are computed from the detail by two static helpers
     * before the update.
     */
    public static final int updateSubscription(AppDatabase database,
                                               String groupId,
                                               Receipt.SubscriptionDetail subscription) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(subscription, "subscription");

        SQLiteDatabase db = database.mOpenHelper.getWritableDatabase();
        int updated;
        try {
            synchronized (AppDatabase.class) {
                ContentValues values = new ContentValues();
                values.put("subscriptionState", 1);
                // Both helper calls run inside the synchronized block, so their work also happens
                // while the AppDatabase class lock is held.
                values.put("subscriptionRemainSec", BalloonOpenAnimationListener.remainSeconds(subscription));
                values.put("subscriptionExpireDate", BalloonOpenAnimationListener.expireDate(subscription));
                updated = db.update("GroupInfo", values, "groupId=?", new String[]{groupId});
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(db, e);
            }
        }
        CloseableKt.closeFinally(db, null);
        return updated;
    }
}
