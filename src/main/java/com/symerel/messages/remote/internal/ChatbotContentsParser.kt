package com.symerel.messages.remote.internal

import com.symerel.messages.remote.ChatbotContents

internal object ChatbotContentsParser : (String) -> ChatbotContents {
    override fun invoke(it: String): ChatbotContents {
        // Decodes the body as one ChatbotContents; no null fallback applies here.
        return jsonHelper.fromJson(it, ChatbotContents::class.java)
    }
}
