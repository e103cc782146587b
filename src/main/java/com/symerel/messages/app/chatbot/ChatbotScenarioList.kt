/*
 * Holds the chatbot scenarios read from JSON and picks the reply messages for a user's input.
 * parse builds the object with Gson and swaps in the shared empty list when the JSON is malformed
 * or a needed field is absent. evaluate runs four lookups in a fixed order and keeps the first
 * non-null result. That result pairs the reply messages with the next scenario id, which falls
 * back to the caller's current id.
 */
package com.symerel.messages.app.chatbot

import com.symerel.messages.app.db.dto.GroupInfo
import com.google.gson.Gson

data class ChatbotScenarioList(val scenarioSet: List<ChatbotScenario>, val version: String) {

    companion object {
        /**
         * Shared instance returned by parse on any failure, so callers can check isEmpty instead
         * of handling exceptions.
         */
        val emptyList = ChatbotScenarioList(emptyList(), "1.0")

        fun parse(json: String): ChatbotScenarioList {
            return try {
                // Gson fills fields by reflection and can leave Kotlin non-null properties null
                // when keys are missing, and fromJson returns null for empty input; dereferencing
                // such nulls in the walk below throws into the catch.
                val obj = Gson().fromJson(json, ChatbotScenarioList::class.java)
                // Touch every field so that incomplete JSON fails here and falls back to the empty list
                obj.apply {
                    scenarioSet
                        .apply { this.map {
                            it.apply { scenarioType.name
                                answers.map {j ->
                                    j.apply { val subscriptionConditionLength = subscriptionCondition.map { it.length }
                                        val inputLength = input.map { it.length }
                                        val replyMessagesLengthType = replyMessages.map{ m -> m.apply {
                                            val log = "${this.isSealed.toString()}:${this.order.toString()}:${this.contentType.name}"
                                        }.contentType.name}
                                    }
                                }
                                val scenarioId = id.toString()
                                val scenarioMessagesLengthType = messages.map{ m -> m.apply {
                                    val log = "${this.isSealed.toString()}:${this.order.toString()}:${this.contentType.name}"
                                }.contentType.name}
                            }
                        }}
                    version.length
                }
            } catch (e: Throwable) {
                    // Catches Throwable, so malformed JSON and missing fields both end here.
                    emptyList
                }
        }
    }

    fun getMessages(scenarioId: Int?): List<ChatbotMessage> {
        // An id with no matching scenario yields an empty list rather than null.
        return scenarioSet.firstOrNull { it.id == scenarioId }?.messages ?: emptyList()
    }

    fun evaluate(scenarioId: Int?, inputText: String, groups: List<GroupInfo>): Pair<List<ChatbotMessage>, Int?> {
        // Current-scenario matches win over ALWAYS matches, and any match wins over a default
        // reply; e.g. if scenario 3 finds nothing but the ALWAYS scenario matches, its result is
        // used and scenario 3's default reply is never consulted.
        val result = evaluateScenario(scenarioId, inputText, groups)   // 過去と同じ会話
            ?: evaluateAlwaysScenario(inputText, groups)                // 定形
            ?: getScenarioDefaultReply(scenarioId, groups)              // 過去と同じ会話でヒットなし
            ?: getAlwaysScenarioDefaultReply(groups)                    // 定形でヒットなし
        // A null next id keeps the conversation in scenarioId; if all four lookups give null, the
        // result is no messages and the same id.
        return result?.let { Pair(it.first, it.second ?: scenarioId) } ?: Pair(emptyList(), scenarioId)
    }

    private fun evaluateScenario(scenarioId: Int?, me: String, groups: List<GroupInfo>): Pair<List<ChatbotMessage>, Int?>? {
        return scenarioSet.firstOrNull { it.id == scenarioId }?.evaluate(me, groups)
    }

    private fun evaluateAlwaysScenario(me: String, groups: List<GroupInfo>): Pair<List<ChatbotMessage>, Int?>? {
        // Only the first ALWAYS scenario in scenarioSet is consulted; later ones are ignored.
        return scenarioSet.firstOrNull { it.scenarioType == ScenarioType.ALWAYS }?.evaluate(me, groups)
    }

    private fun getScenarioDefaultReply(scenarioId: Int?, groups: List<GroupInfo>): Pair<List<ChatbotMessage>, Int?>? {
        return scenarioSet.firstOrNull { it.id == scenarioId }?.getDefaultReply(groups)
    }

    private fun getAlwaysScenarioDefaultReply(groups: List<GroupInfo>): Pair<List<ChatbotMessage>, Int?>? {
        return scenarioSet.firstOrNull { it.scenarioType == ScenarioType.ALWAYS }?.getDefaultReply(groups)
    }

    fun getStartScenarioID(): Int? {
        // Null when no scenario has type START.
        return scenarioSet.firstOrNull { it.scenarioType == ScenarioType.START }?.id
    }

    val isEmpty: Boolean get () = scenarioSet.isEmpty()

}
