/*
 * Decodes one JSON object into ChatbotContents by passing the text and the target class to
 * jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.ChatbotContents

internal object ChatbotContentsParser : (String) -> ChatbotContents {
    override fun invoke(json: String): ChatbotContents {
        return jsonHelper.fromJson(json, ChatbotContents::class.java)
    }
}
