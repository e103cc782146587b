package com.symerel.messages.remote.internal

import v5.c0_2

internal object SubscriptionParser : (String) -> Pair<Long, Service.SubscriptionEx> {

    override fun invoke(jsonData: String): Pair<Long, Service.SubscriptionEx> {
        val result: Any? = jsonHelper.c(jsonData, Service.SubscriptionEx::class.java)
        val sub = c0_2.p(Service.SubscriptionEx::class.java).cast(result)
        // Pairs the subscription with its own groupId, so callers can key by group.
        return Pair(sub.groupId, sub)
    }

}
