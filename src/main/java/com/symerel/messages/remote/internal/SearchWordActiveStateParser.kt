/*
 * Hands back the response string as is, doing no parsing at all.
 */
package com.symerel.messages.remote.internal

object SearchWordActiveStateParser : (String) -> String {
    override fun invoke(json: String): String {
        return json
    }
}
