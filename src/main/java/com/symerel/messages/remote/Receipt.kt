/*
 * Gson maps the snake_case JSON keys onto these receipt models through SerializedName; each detail
 * field is nullable, so a receipt may carry either detail, both or neither.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Receipt(
    val id: Long,
    val store: Product.Store,
    @SerializedName("store_product_id") val storeProductId: String,
    @SerializedName("purchased_at") val purchasedAt: Date,
    val type: Product.Type,
    @SerializedName("subscription_detail") val subscriptionDetail: SubscriptionDetail?,
    @SerializedName("letter_detail") val letterDetail: LetterDetail?
) {
    /**
     * Implements Subscription, so it can stand wherever a Subscription is expected; endAt is null
     * when no end date is given.
     */
    data class SubscriptionDetail(
        val groups: List<Long>,
        override val type: BillingType,
        override val state: SubscriptionState,
        @SerializedName("start_at") override val startAt: Date,
        @SerializedName("end_at") override val endAt: Date?
    ): Subscription

    data class LetterDetail(
        @SerializedName("letter_types") val letterTypes: List<String>,
        val groups: List<Long>?,
        val count: Int
    )
}
