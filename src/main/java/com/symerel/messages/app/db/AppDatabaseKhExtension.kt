package com.symerel.messages.app.db

/**
 * New talks waiting in the groups subscribed to, less those of the given group (none left out for
 * null).
 */
fun AppDatabase.getSubscriptionGroupArrivalCountSummary(groupId: String?): Int =
    mOpenHelper.readableDatabase.rawQuery(
        "SELECT TOTAL(subscriptionArrivalCount) FROM GroupInfo WHERE subscriptionState > 0 AND groupId IS NOT ?",
        arrayOf(groupId ?: ""),
    ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
