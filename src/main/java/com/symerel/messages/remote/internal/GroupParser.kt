/*
 * Decodes one JSON object into a Group by passing its class to jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Group

internal object GroupParser : (String) -> Group {
    override fun invoke(json: String): Group {
        return jsonHelper.fromJson(json, Group::class.java)
    }
}
