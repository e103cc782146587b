/*
 * A subscription's start, its end (which may be null), its state and its billing type.
 */
package com.symerel.messages.remote

import java.util.Date

interface Subscription {
    val startAt: Date

    val endAt: Date?

    val state: SubscriptionState

    val type: BillingType
}
