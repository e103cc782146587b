/*
 * Decodes one JSON object into a Letter by passing its class to jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Letter

internal object LetterParser : (String) -> Letter {
    override fun invoke(json: String): Letter {
        return jsonHelper.fromJson(json, Letter::class.java)
    }
}
