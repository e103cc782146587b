/*
 * Decodes one JSON object into ChatbotScenarioURL by passing the text and that class to
 * jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.ChatbotScenarioURL

internal object ChatbotScenarioParser : (String) -> ChatbotScenarioURL {
    override fun invoke(json: String): ChatbotScenarioURL {
        return jsonHelper.fromJson(json, ChatbotScenarioURL::class.java)
    }
}
