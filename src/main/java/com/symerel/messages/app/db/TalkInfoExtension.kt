/*
 * Builds TalkInfo rows from the server's three talk types. talkInfo fills the shared columns and
 * defaults (open, not deleted, text), and then each converter adds its own fields. Message
 * overrides isOpen, isDeleted and mediaType.
 */
package com.symerel.messages.app.db

import com.google.gson.Gson
import com.symerel.messages.app.db.dto.TalkInfo
import com.symerel.messages.remote.Comment
import com.symerel.messages.remote.Letter
import com.symerel.messages.remote.Message
import java.util.Date

/** The talk rows of the server's messages, letters and comments (ids "kind:id", as ca.TalkId reads them). */
fun Message.toTalkInfo(): TalkInfo = talkInfo("0:$id", groupId.toString(), publishedAt).also {
    it.talentId = memberId?.toString()
    it.parentTalkId = rootMessageId?.let { root -> "0:$root" }
    it.isOpen = false
    it.isDeleted = state == Message.State.Canceled
    // The type's ordinal picks from this array, so ordinal 2 yields MEDIA_VIDEO (3) and ordinal 3
    // yields MEDIA_VOICE (2). Reordering either the array or the enum changes this mapping.
    it.mediaType = type.ordinal.let { ordinal -> intArrayOf(TalkInfo.MEDIA_TEXT, TalkInfo.MEDIA_PICTURE, TalkInfo.MEDIA_VIDEO, TalkInfo.MEDIA_VOICE, TalkInfo.MEDIA_STAMP, TalkInfo.MEDIA_LINK)[ordinal] }
    it.silent = isSilent
    it.text = text
    it.file = file
    it.thumbnail = thumbnail
    it.thumbnailWidth = thumbnailWidth
    it.thumbnailHeight = thumbnailHeight
    it.isFavorite = isFavorite
    it.language = language
    it.linkParams = linkParams?.let { params -> Gson().toJson(params) }
}

fun Letter.toTalkInfo(): TalkInfo = talkInfo("1:$id", groupId.toString(), createdAt).also {
    it.talentId = memberId?.toString()
    it.text = text
    it.file = file
    it.thumbnail = thumbnail
    it.thumbnailWidth = thumbnailWidth
    it.thumbnailHeight = thumbnailHeight
    it.isFavorite = isFavorite
    it.isRead = openedAt != null
}

fun Comment.toTalkInfo(groupId: String): TalkInfo = talkInfo("2:$id", groupId, createdAt).also {
    // A comment's parent is always a message, so its id gets the message kind prefix 0.
    it.parentTalkId = "0:$messageId"
    it.text = text
    it.isFavorite = isFavorite
}

private fun talkInfo(talkId: String, groupId: String, sent: Date) = TalkInfo().also {
    it.talkId = talkId
    it.timelineId = talkId
    it.groupId = groupId
    // Reads the kind back from the prefix, e.g. "2:77" gives 2.
    it.kind = talkId.substringBefore(':').toInt()
    it.sendDateMillis = sent.time
    // Zero-pads the time to 13 digits so string order matches time order, e.g. 42000 and "1:5"
    // give "00000000420001:5"; equal times then sort by talk id.
    it.sortKey = "%013d%s".format(sent.time, talkId)
    it.isOpen = true
    it.isDeleted = false
    it.mediaType = TalkInfo.MEDIA_TEXT
}
