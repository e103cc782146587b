/*
 * Decodes a JSON string into a PastMessages value; the with block scopes the fromJson call to
 * jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.PastMessages

object PastMessagesParser : (String) -> PastMessages {
    override fun invoke(json: String): PastMessages = with(jsonHelper) {
        fromJson(json, PastMessages::class.java)
    }
}
