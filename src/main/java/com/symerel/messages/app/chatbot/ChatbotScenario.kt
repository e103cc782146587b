/*
 * Groups a scenario's messages with its candidate answers and picks a reply by testing those
 * answers in list order. The first answer whose evaluate passes wins, so earlier answers take
 * priority, and null means no answer matched.
 */
package com.symerel.messages.app.chatbot

import com.symerel.messages.app.db.dto.GroupInfo

data class ChatbotScenario(
    val id: Int,
    val messages: List<ChatbotMessage>,
    val answers: List<ChatbotAnswer>,
    val scenarioType: ScenarioType
){
    companion object{
        private const val defaultKey = "messageapp_default"
    }
    private fun getReply(s:String, groupInfoList: List<GroupInfo>): Pair<List<ChatbotMessage>, Int?>? {
        return answers.find { a -> a.evaluate(s, groupInfoList) }?.reply
    }

    fun evaluate(inputText: String, groups: List<GroupInfo>): Pair<List<ChatbotMessage>, Int?>? {
        return getReply(inputText, groups)
    }

    /**
     * The fallback works by passing defaultKey as the input text, so only answers listing that key
     * in input can serve as the default.
     */
    fun getDefaultReply(groups: List<GroupInfo>): Pair<List<ChatbotMessage>, Int?>? {
        return getReply(defaultKey, groups)
    }
}
