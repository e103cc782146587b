/*
 * Decodes a JSON string into a Timeline through jsonHelper, the same way TimelineParser does.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Timeline

object TimelineFollowingParser : (String) -> Timeline {
    override fun invoke(json: String): Timeline {
        return jsonHelper.fromJson(json, Timeline::class.java)
    }
}
