/*
 * Decodes a single JSON object into a ConsecutiveSubscriptionDay by passing the text and its class
 * to jsonHelper, returning that value directly.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.ConsecutiveSubscriptionDay

internal object ConsecutiveSubscriptionDayParser : (String) -> ConsecutiveSubscriptionDay {
    override fun invoke(json: String): ConsecutiveSubscriptionDay {
        return jsonHelper.fromJson(
            json,
            ConsecutiveSubscriptionDay::class.java
        )
    }
}
