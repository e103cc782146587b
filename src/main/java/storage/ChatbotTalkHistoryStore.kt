/*
 * Stores each chatbot group's talk histories and scenario list as JSON strings in one private
 * SharedPreferences file, under keys that end with the group id. When a key is absent, reads
 * return an empty value instead of null. setOpened reads, changes and writes back the histories,
 * so getHistories and putHistories must keep using the same key.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.symerel.messages.app.chatbot.ChatbotScenarioList
import com.symerel.messages.app.chatbot.ChatbotTalkHistories

/** A chatbot group's conversation and the scenario it follows, kept in the app's preferences. */
class ChatbotTalkHistoryStore(context: Context, @Suppress("UNUSED_PARAMETER") owner: Any?) {
    /**
     * A thin wrapper over one preferences file. Writes go through apply, so they are queued
     * asynchronously and not committed before the call returns.
     */
    class PreferenceStore(context: Context, name: String) {
        val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

        fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

        fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()
    }

    val preferenceStore = PreferenceStore(context, "chatbot_talk_history")

    fun getHistories(groupId: String): ChatbotTalkHistories =
        preferenceStore.getString("chatbotTalkHistories_$groupId", null)?.let { ChatbotTalkHistories.parse(it) }
            ?: ChatbotTalkHistories.emptyHistories()

    fun putHistories(groupId: String, histories: ChatbotTalkHistories) =
        preferenceStore.putString("chatbotTalkHistories_$groupId", Gson().toJson(histories))

    fun getScenarioList(groupId: String): ChatbotScenarioList =
        preferenceStore.getString("chatbotScenarioList_$groupId", null)?.let { ChatbotScenarioList.parse(it) } ?: ChatbotScenarioList.emptyList

    /** The scenario as downloaded, and when the download began. */
    fun putScenarioList(groupId: String, json: String, date: Long) =
        preferenceStore.preferences.edit().putString("chatbotScenarioList_$groupId", json).putLong("chatbotScenarioListLastDate_$groupId", date).apply()

    /** A message's seal opened, or every one of the group's: kept at once. */
    fun setOpened(groupId: String, talkId: String?) {
        val histories = getHistories(groupId)
        // A null talkId marks every message in the group, and any other value marks only that
        // talk. The histories are written back only when the setter's result is above zero.
        if ((if (talkId == null) histories.setOpenedAll() else histories.setOpened(groupId, talkId)) > 0) putHistories(groupId, histories)
    }
}
