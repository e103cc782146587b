/*
 * Wraps a store's receipt string with its store and product id for sending. Each factory fixes the
 * store, and only the App Store factory allows a null product id.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class StoreReceipt(
    private val store: Product.Store,
    val receipt: String,
    @SerializedName("product_id") val productId: String?
) {
    companion object {
        fun createAppStore(receipt: String, productId: String?): StoreReceipt {
            return StoreReceipt(Product.Store.AppStore, receipt, productId)
        }

        fun createGooglePlay(receipt: String, productId: String): StoreReceipt {
            return StoreReceipt(Product.Store.GooglePlay, receipt, productId)
        }
    }
}
