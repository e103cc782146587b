package com.symerel.messages.app.activity

import com.symerel.messages.app.chatbot.ChatbotScenarioList
import com.symerel.messages.remote.ChatbotScenarioURL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ChatbotTalkHistoryStore
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * The group's scenario is downloaded when it changed after the last download (lastDate) and kept
 * with the time the request began (date); an empty conversation starts with the START scenario's
 * messages. The screen then shows the conversation.
 */
suspend fun setupChatbotScenario(url: ChatbotScenarioURL, store: ChatbotTalkHistoryStore, activity: ActivityChatBot, lastDate: Date, date: Date) {
    val groupId = activity.currentGroupId
    try {
        val connection = URL(url.URL).openConnection() as HttpURLConnection
        connection.ifModifiedSince = lastDate.time
        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val json = connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
            if (!ChatbotScenarioList.parse(json).isEmpty) store.putScenarioList(groupId, json, date.time)
        }
        connection.disconnect()
    } catch (e: IOException) {
        // The scenario kept before stays.
    }
    val scenarios = store.getScenarioList(groupId)
    val histories = store.getHistories(groupId)
    if (histories.isEmpty && !scenarios.isEmpty) {
        val start = scenarios.getStartScenarioID()
        histories.saveHistory(Pair(scenarios.getMessages(start), start), date)
        store.putHistories(groupId, histories)
    }
    withContext(Dispatchers.Main) { activity.getViewModel().scenarios.value = scenarios }
}
