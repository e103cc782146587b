/*
 * Decodes the JSON text into TimelineLetters via jsonHelper, the same target type that
 * TimelineLettersParser produces.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.TimelineLetters

internal object FollowingTimelineLettersParser : (String) -> TimelineLetters {
    override fun invoke(json: String): TimelineLetters {
        return jsonHelper.fromJson(json, TimelineLetters::class.java)
    }
}
