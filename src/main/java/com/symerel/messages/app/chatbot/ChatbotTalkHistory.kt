/*
 * Turns one stored chatbot message into the TalkInfo shape the app's talk list uses. The message
 * content type decides the kind, the media type and the prefix of the talk id. The UTC date string
 * becomes milliseconds for the sort key and the send time. The talk id depends on the group id
 * passed in, so lookups must use the same group.
 */
package com.symerel.messages.app.chatbot

import com.symerel.messages.app.db.dto.TalkInfo
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

data class ChatbotTalkHistory(
    val historyID: Int,
    val date: String,
    val message: ChatbotMessage
) {
    companion object {
        const val pattern: String = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        /**
         * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
         * threads.
         */
        fun dateFormat(): SimpleDateFormat{ return SimpleDateFormat(ChatbotTalkHistory.pattern, Locale.getDefault()).apply{
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }
    }

    private fun kind(type: ChatBotContentType): Int {
        return when (type) {
            // User-entered text and QR entries are kind 2; bot content is kind 0.
            ChatBotContentType.USER_TEXT, ChatBotContentType.USER_QR -> 2
            else -> 0
        }
    }

    private fun media(type: ChatBotContentType): Int {
        return when (type) {
            // Content types not listed here map to media 0.
            ChatBotContentType.AUDIO -> 2
            ChatBotContentType.PHOTO -> 1
            ChatBotContentType.VIDEO -> 3
            ChatBotContentType.EXTERNAL_LINK -> 5
            else -> 0
        }
    }

    // Group id padded to five characters followed by the zero-padded history id
    private fun talkId(groupId: String, type: ChatBotContentType): String {
        return when (type) {
            // Example: groupId "12" and historyID 7 give "   12" plus "0000000007", and after
            // spaces become zeros this is "2:000120000000007". A group id longer than five
            // characters is kept whole, and any space inside it also becomes '0'.
            ChatBotContentType.USER_TEXT, ChatBotContentType.USER_QR -> "2:${"%5s%010d".format(groupId, historyID).replace(" ", "0")}"
            else -> "0:${"%5s%010d".format(groupId, historyID).replace(" ", "0")}"
        }
    }

    fun toTalkInfo(groupId: String): TalkInfo {
        var sortKey = 0L
        try {
            // An unparsable or null date leaves sortKey at 0, which sorts such entries first.
            sortKey = ChatbotTalkHistory.dateFormat().parse(date)?.time ?: 0L
        } catch (e: Throwable) {
        }
        return TalkInfo().also {
            it.talkId = talkId(groupId, message.contentType)
            it.timelineId = it.talkId
            it.groupId = groupId
            it.talentId = message.iconID
            it.kind = kind(message.contentType)
            // Example: millis 5000 become "0000000005000" followed by the talk id, so sorting by
            // this string orders entries by time, with ties broken by talk id.
            it.sortKey = "%013d%s".format(sortKey, it.talkId)
            it.sendDateMillis = sortKey
            it.mediaType = media(message.contentType)
            // An entry counts as open exactly when its message is not sealed.
            it.isOpen = message.isSealed.not()
            it.isDeleted = false
            it.text = message.text
            it.mediaDuration = message.audioSec
            // Thumbnail size is always 300 by 300, whatever the media.
            it.thumbnailWidth = 300
            it.thumbnailHeight = 300
            // linkParams stays null unless the message has an external link; otherwise it holds a
            // JSON object with the url and method GET.
            it.linkParams = message.externalLink?.let { url -> JSONObject().put("url", url).put("method", "GET").toString() }
            it.file = message.fileID
        }

    }

}
