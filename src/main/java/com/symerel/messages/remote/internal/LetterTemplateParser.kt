/*
 * Decodes one JSON object into a LetterTemplate by handing the text and that class to jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.LetterTemplate

internal object LetterTemplateParser : (String) -> LetterTemplate {
    override fun invoke(json: String): LetterTemplate {
        return jsonHelper.fromJson(json, LetterTemplate::class.java)
    }
}
