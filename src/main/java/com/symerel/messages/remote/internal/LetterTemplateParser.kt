package com.symerel.messages.remote.internal

import com.symerel.messages.remote.LetterTemplate

internal object LetterTemplateParser : (String) -> LetterTemplate {
    override fun invoke(it: String): LetterTemplate {
        // Decodes the body as one LetterTemplate; no null fallback applies here.
        return jsonHelper.fromJson(it, LetterTemplate::class.java)
    }
}
