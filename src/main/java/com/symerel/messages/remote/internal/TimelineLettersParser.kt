/*
 * Decodes the JSON text into TimelineLetters via jsonHelper, the same target type
 * FollowingTimelineLettersParser produces.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.TimelineLetters

internal object TimelineLettersParser : (String) -> TimelineLetters {
    override fun invoke(json: String): TimelineLetters {
        return jsonHelper.fromJson(json, TimelineLetters::class.java)
    }
}
