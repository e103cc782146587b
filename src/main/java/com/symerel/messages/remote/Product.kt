/*
 * Gson model of a purchasable store product, deserialised from snake_case JSON. The enum constants
 * map lowercase wire strings such as google_play and onetime to Kotlin names. Both detail objects
 * are nullable, so callers check them for null rather than infer presence from type.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class Product(
    val id: Long,
    val store: Store,
    @SerializedName("store_product_id") val storeProductId: String,
    @SerializedName("purchase_type") val purchaseType: PurchaseType,
    val type: Type,
    @SerializedName("subscription_detail") val subscriptionDetail: SubscriptionDetail?,
    @SerializedName("letter_detail") val letterDetail: LetterDetail?
) {

    enum class Store {
        @SerializedName("app_store")
        AppStore,

        @SerializedName("google_play")
        GooglePlay
    }

    enum class PurchaseType {
        @SerializedName("subscription")
        Subscription,

        @SerializedName("onetime")
        Onetime
    }

    enum class Type {
        @SerializedName("subscription")
        Subscription,

        @SerializedName("letter")
        Letter
    }

    /**
     * Here groups is required while subscriptionCount may be null.
     */
    data class SubscriptionDetail(
        val groups: List<Long>,
        @SerializedName("subscription_count")
        val subscriptionCount: Int?
    )

    /**
     * Promotion also reuses this class, so changing it changes that JSON shape too.
     */
    data class LetterDetail(
        @SerializedName("letter_types")
        val letterTypes: List<String>,
        val groups: List<Long>?,
        val count: Int
    )
}
