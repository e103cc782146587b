package com.symerel.messages.remote

import m8.b_2

/**
 * Both detail fields are nullable but have no defaults, so every caller must pass them, even as
 * null.
 */
data class Product(
    val id: Long,
    val store: Store,
    @b_2("store_product_id") val storeProductId: String,
    @b_2("purchase_type") val purchaseType: PurchaseType,
    val type: Type,
    @b_2("subscription_detail") val subscriptionDetail: SubscriptionDetail?,
    @b_2("letter_detail") val letterDetail: LetterDetail?
) {

    enum class Store {
        @b_2("app_store")
        AppStore,

        @b_2("google_play")
        GooglePlay
    }

    enum class PurchaseType {
        @b_2("subscription")
        Subscription,

        @b_2("onetime")
        Onetime
    }

    enum class Type {
        @b_2("subscription")
        Subscription,

        @b_2("letter")
        Letter
    }

    /**
     * subscriptionCount may be null, while groups is always a list.
     */
    data class SubscriptionDetail(
        val groups: List<Long>,
        @b_2("subscription_count")
        val subscriptionCount: Int?
    )

    /**
     * Here groups may be null, but count is always present.
     */
    data class LetterDetail(
        @b_2("letter_types")
        val letterTypes: List<String>,
        val groups: List<Long>?,
        val count: Int
    )
}
