/*
 * Decodes one JSON object into a Message by passing its class to jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Message

internal object MessageParser : (String) -> Message {
    override fun invoke(json: String): Message {
        return jsonHelper.fromJson(json, Message::class.java)
    }
}
