/*
 * Extension functions on AppDatabase that look up and update TalkInfo rows, fanletter drafts,
 * talents and groups. The raw-SQL functions build one placeholder per argument and run through
 * queryIdList, or issue their own rawQuery or execSQL. In each case the query runs while holding
 * the AppDatabase class lock, and the first column is collected. The talent and group functions
 * filter the lists returned by getTalentInfoList and getGroupInfoList in memory.
 */
package com.symerel.messages.app.db

import com.symerel.messages.app.db.dto.FanletterDraftInfo
import com.symerel.messages.app.db.dto.GroupInfo
import com.symerel.messages.app.db.dto.TalentInfo
import com.symerel.messages.app.db.dto.TalkInfo

/**
 * Picks the lowest sortKey among the given ids, skipping deleted rows and rows without a sortKey,
 * and passes that id to getTalkInfo. An empty list or no match passes null.
 */
fun AppDatabase.getEarliestTalkInfo(talkIds: List<String>): TalkInfo? {
    return getTalkInfo(
        queryIdList(
            this,
            """
            SELECT talkId FROM TalkInfo
             WHERE talkId IN (${talkIds.toPlaceHolder()})
               AND NOT isDeleted
               AND sortKey IS NOT NULL
             ORDER BY sortKey
             LIMIT 1
        """.trimIndent(),
            talkIds,
        ).firstOrNull(),
    )
}

fun AppDatabase.getFanletterThatFailedToBeSent(): FanletterDraftInfo? {
    return synchronized(AppDatabase::class.java) {
        // Only drafts with sendStatus 1 and neither sendPurchase nor sendSignature match. The one
        // with the oldest lastUpdateMillis is returned, or null if none match.
        Dto.simpleQueryForDtoCollection(
            mOpenHelper,
            "WHERE sendPurchase IS NULL AND sendSignature IS NULL AND sendStatus IS 1 ORDER BY lastUpdateMillis LIMIT 1",
            FanletterDraftInfo::class.java,
            ArrayList<FanletterDraftInfo>(),
        ).let { if (it.isEmpty()) null else it[0] }
    }
}

/**
 * EXCEPT drops ids present in TalkInfo, including deleted rows, and also removes duplicates. For
 * example, ["a","b","a"] with only "a" stored yields ["b"].
 */
fun AppDatabase.getMissingTalkIds(talkIds: List<String>): List<String> {
    return queryIdList(
        this,
        """
            VALUES ${talkIds.toValuesPlaceHolder()}
            EXCEPT
            SELECT talkId FROM TalkInfo
        """.trimIndent(),
        talkIds,
    )
}

/**
 * Returns the unopened, non-deleted kind=0 talk with the smallest sortKey in the group.
 */
fun AppDatabase.getOldestUnread(groupId: String): String? {
    return mOpenHelper.readableDatabase.use { db ->
        synchronized(AppDatabase::class.java) {
            db.rawQuery(
                """
                SELECT talkId FROM TalkInfo
                WHERE groupId=?
                  AND NOT isOpen
                  AND NOT isDeleted
                  AND sortKey IS NOT NULL
                  AND kind=0
                  ORDER BY sortKey ASC LIMIT 1
                """.trimIndent(),
                arrayOf(groupId),
            )
        }.use { cursor ->
            if (cursor.moveToNext()) cursor.getString(0) else null
        }
    }
}

/**
 * Uses the same filter as getOldestUnread, so the key belongs to the talk that function returns.
 * Changes to one WHERE clause need the same change in the other.
 */
fun AppDatabase.getOldestUnreadSortKey(groupId: String): String? {
    return mOpenHelper.readableDatabase.use { db ->
        synchronized(AppDatabase::class.java) {
            db.rawQuery(
                """
                SELECT sortKey FROM TalkInfo
                WHERE groupId=?
                  AND NOT isOpen
                  AND NOT isDeleted
                  AND sortKey IS NOT NULL
                  AND kind=0
                  ORDER BY sortKey ASC LIMIT 1
                """.trimIndent(),
                arrayOf(groupId),
            )
        }.use { cursor ->
            if (cursor.moveToNext()) cursor.getString(0) else null
        }
    }
}

// talent水準の課金状態取得.
fun AppDatabase.getSenderTalentPaymentGroupInfo(
    talentId: String,
): GroupInfo? {
    // first throws NoSuchElementException when no talent has this talentId.
    val senderTalent = getTalentInfoList().first { it.talentId == talentId }
    val senderTalentGroupIds = senderTalent.groupIdList()
    val talentList = getTalentInfoList()
    val paidList = getGroupInfoList().filter { it.isPaymentRequired() }
    // 1人のtalentのfanareaを優先.
    val singleTalentPaidList = paidList.filter { group ->
        talentList.filter {
            it.groupIdList().contains(group.groupId)
        }.size == 1
    }
    // Yields null if the sender has no group list. Otherwise the highest sortOrder among the
    // sender's single-talent paid groups wins, falling back to any paid group of the sender.
    // Example: with single-talent paid groups of sortOrder 2 and 5, the group with 5 is returned.
    return senderTalentGroupIds?.let { senderTalentGroupIds ->
        singleTalentPaidList.filter { it.groupId in senderTalentGroupIds }.maxByOrNull { it.sortOrder }
            ?: paidList.filter { it.groupId in senderTalentGroupIds }.maxByOrNull { it.sortOrder }
    }
}

fun AppDatabase.getTalentInfo(talentId: String): TalentInfo? {
    return getTalentInfoList().firstOrNull { it.talentId == talentId }
}

/**
 * Keeps talents whose groupIdList contains groupId.
 */
fun AppDatabase.getTalentInfoList(groupId: String): ArrayList<TalentInfo> {
    return ArrayList(
        getTalentInfoList().filter { talentInfo ->
            talentInfo.groupIdList().contains(groupId)
        },
    )
}

/**
 * Ids with no row contribute nothing, so the result can be shorter than talkIds.
 */
fun AppDatabase.getThreadIds(talkIds: List<String>): List<String> {
    return queryIdList(
        this,
        """
            SELECT threadId FROM TalkInfo
             WHERE talkId IN (${talkIds.toPlaceHolder()})
        """.trimIndent(),
        talkIds,
    )
}

fun AppDatabase.hasSubscribingPaid(): Boolean {
    return getGroupInfoList().any { it.isSubscribingPaid() }
}

// Reads the first column of every row the query returns.
private fun queryIdList(database: AppDatabase, query: String, args: List<String>): List<String> {
    // Skips the query entirely, since an empty list yields an empty placeholder string.
    if (args.isEmpty()) {
        return emptyList()
    }

    return database.mOpenHelper.readableDatabase.use { db ->
        synchronized(AppDatabase::class.java) {
            // The lock covers only rawQuery. Rows are read after it is released.
            db.rawQuery(query, args.toTypedArray())
        }.use { cursor ->
            sequence {
                while (cursor.moveToNext()) {
                    yield(cursor.getString(0))
                }
            }.toList()
        }
    }
}

/**
 * Three items yield "?,?,?".
 */
fun <T> Collection<T>.toPlaceHolder(): String {
    return indices.joinToString(",") { "?" }
}

/**
 * Three items yield "(?),(?),(?)", one row each for a VALUES clause.
 */
fun <T> Collection<T>.toValuesPlaceHolder(): String {
    return indices.joinToString(",") { "(?)" }
}

fun AppDatabase.updateTalkInfoReplyCount(groupId: String) {
    mOpenHelper.readableDatabase.use { db ->
        synchronized(AppDatabase::class.java) {
            // Recounts replies for parents of non-deleted kind=2 talks in the group. A parent with
            // no such child left is not selected and keeps its stored count.
            db.execSQL(
                """
                UPDATE TalkInfo
                   SET replyCount=(SELECT COUNT(*) FROM TalkInfo AS child
                                    WHERE child.parentTalkId=TalkInfo.talkId
                                      AND child.kind=2
                                      AND NOT child.isDeleted)
                WHERE talkId IN (SELECT DISTINCT parentTalkId FROM TalkInfo
                                  WHERE groupId=?
                                    AND kind=2
                                    AND NOT isDeleted)
                """.trimIndent(),
                arrayOf(groupId),
            )
        }
    }
}
