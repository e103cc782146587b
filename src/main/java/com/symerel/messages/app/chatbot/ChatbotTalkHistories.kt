/*
 * Keeps the chatbot conversation log and the current scenario id, and is read back from JSON with
 * Gson. saveHistory appends the messages from an evaluation result with sequential ids and moves
 * the current scenario on. The other methods find entries by the talk id that
 * ChatbotTalkHistory.toTalkInfo builds for a group, and change message flags (isSealed, audioSec)
 * in place on the shared message objects. The returned counts tell callers how many entries
 * changed.
 */
package com.symerel.messages.app.chatbot

import com.google.gson.Gson
import java.util.Date

data class ChatbotTalkHistories(
    private var talkHistory: List<ChatbotTalkHistory>,
    private var currentScenarioID: Int?
) {

    companion object {
        fun emptyHistories(): ChatbotTalkHistories {
            return ChatbotTalkHistories(emptyList(), null)
        }

        fun parse(json: String): ChatbotTalkHistories {
            return try {
                val parsed = Gson().fromJson(json, ChatbotTalkHistories::class.java)
                // Fails on incomplete JSON so that the empty histories are used instead
                parsed.apply {
                    // Gson can leave talkHistory null; calling isEmpty then throws into the catch.
                    talkHistory.isEmpty()
                }
            } catch (e: Throwable) {
                emptyHistories()
            }
        }
    }

    fun getTalkHistory(): List<ChatbotTalkHistory> = talkHistory

    fun getCurrentScenarioID(): Int? = currentScenarioID

    /**
     * Returns 1 only when a matching entry was still sealed; it returns 0 when no entry matches or
     * the entry was already open.
     */
    fun setOpened(groupId: String, talkID: String): Int {
        var changeCount = 0
        // Talk ids embed groupId, so the same groupId must be passed that was used when the ids
        // were handed out.
        talkHistory.find { it.toTalkInfo(groupId).talkId == talkID }.also {
            if (it?.message?.isSealed == true) {
                changeCount++
            }
            if (it != null) {
                it.message.isSealed = false
            }
        }
        return changeCount
    }

    fun setOpenedAll(): Int {
        var count = 0
        // map is used only for its side effect; the list it builds is discarded.
        talkHistory.map { history ->
            if (history.message.isSealed) {
                count++
                history.message.isSealed = false
            }
        }
        return count
    }

    fun getOldestUnreadSortKey(groupId: String): String? {
        // sortKey starts with 13 zero-padded digits of milliseconds, so the string minimum is the
        // earliest sealed message; null when none are sealed.
        return talkHistory.filter { it.message.isSealed }.minOfOrNull { it.toTalkInfo(groupId).sortKey }
    }

    fun findTalkHistory(groupId: String, talkId: String): ChatbotTalkHistory? {
        return talkHistory.find { it.toTalkInfo(groupId).talkId == talkId }
    }

    fun setDuration(groupId: String, talkID: String, duration: Int): Int {
        var changeCount = 0
        val item = talkHistory.firstOrNull { it.toTalkInfo(groupId).talkId == talkID }
        // The count is 1 whenever item?.message?.audioSec is null, which includes the case where
        // no entry matches talkID.
        if (item?.message?.audioSec == null) {
            changeCount++
        }
        item?.message?.apply{ audioSec = duration }
         return changeCount
    }

    fun clearDuration() {
        talkHistory.map { it.message.audioSec = null }
    }

    fun saveHistory(result: Pair<List<ChatbotMessage>, Int?>, date: Date): List<ChatbotTalkHistory> {
        // New ids continue from the list size: with 4 entries and 2 messages the ids are 5 and 6,
        // timed now+500 ms and now+1000 ms.
        val talkIDBase = talkHistory.size
        val messages = result.first
        val nowTime = date.time
        // Each message gets its own timestamp, 500 ms apart
        val talkHistories = messages.mapIndexed { index, m ->
            val historyDate = Date(nowTime + (index + 1) * 500)
            // The pattern keeps whole seconds only, so two messages can share a date string; their
            // sortKeys then differ only by the talk id suffix.
            val td = ChatbotTalkHistory.dateFormat().format(historyDate)
            ChatbotTalkHistory(talkIDBase + index + 1, td, m)
        }
        // Replaces the list reference rather than mutating it, so lists returned earlier by
        // getTalkHistory are not changed.
        talkHistory = talkHistory + talkHistories
        // Overwrites the current scenario even when result.second is null.
        currentScenarioID = result.second
        return talkHistories
    }

    val isEmpty: Boolean get () = talkHistory.isEmpty()

}
