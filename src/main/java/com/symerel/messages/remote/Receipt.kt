package com.symerel.messages.remote

import m8.b_2

import java.util.Date

/**
 * Either detail may be null, so readers must handle a receipt that carries neither one.
 */
data class Receipt(
    val id: Long,
    val store: Product.Store,
    @b_2("store_product_id") val storeProductId: String,
    @b_2("purchased_at") val purchasedAt: Date,
    val type: Product.Type,
    @b_2("subscription_detail") val subscriptionDetail: SubscriptionDetail?,
    @b_2("letter_detail") val letterDetail: LetterDetail?
) {
    /**
     * endAt is nullable while startAt is not, so a subscription may have no end date.
     */
    data class SubscriptionDetail(
        val groups: List<Long>,
        override val type: BillingType,
        override val state: SubscriptionState,
        @b_2("start_at") override val startAt: Date,
        @b_2("end_at") override val endAt: Date?
    ): Subscription

    /**
     * groups may be null here, unlike in SubscriptionDetail, so null must be handled apart from an
     * empty list.
     */
    data class LetterDetail(
        @b_2("letter_types") val letterTypes: List<String>,
        val groups: List<Long>?,
        val count: Int
    )
}
