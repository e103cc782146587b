/*
 * Turns a JSON string into one Timeline value by giving jsonHelper the Timeline class.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Timeline

object TimelineParser : (String) -> Timeline {
    override fun invoke(json: String): Timeline {
        return jsonHelper.fromJson(json, Timeline::class.java)
    }
}
