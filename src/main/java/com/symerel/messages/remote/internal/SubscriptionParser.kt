/*
 * Reads a JSON object as Service.SubscriptionEx and returns it paired with its own groupId as the
 * first element.
 */
package com.symerel.messages.remote.internal

internal object SubscriptionParser : (String) -> Pair<Long, Service.SubscriptionEx> {

    override fun invoke(jsonData: String): Pair<Long, Service.SubscriptionEx> {
        val sub = jsonHelper.fromJson(jsonData, Service.SubscriptionEx::class.java)
        return Pair(sub.groupId, sub)
    }

}
