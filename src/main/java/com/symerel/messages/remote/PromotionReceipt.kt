/*
 * Records when a promotion was claimed; its letter detail uses Receipt.LetterDetail, not
 * Product.LetterDetail.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

data class PromotionReceipt(
    @SerializedName("claimed_at") val claimedAt: Date,
    val type: Product.Type,
    @SerializedName("letter_detail") val letterDetail: Receipt.LetterDetail?
)
