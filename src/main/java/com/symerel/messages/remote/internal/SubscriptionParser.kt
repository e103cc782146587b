package com.symerel.messages.remote.internal

import com.google.gson.internal.Primitives

internal object SubscriptionParser : (String) -> Pair<Long, Service.SubscriptionEx> {

    override fun invoke(jsonData: String): Pair<Long, Service.SubscriptionEx> {
        val result: Any? = jsonHelper.fromJson(jsonData, Service.SubscriptionEx::class.java)
        val sub = Primitives.wrap(Service.SubscriptionEx::class.java).cast(result)
        // Pairs the subscription with its own groupId, so callers can key by group.
        return Pair(sub.groupId, sub)
    }

}
