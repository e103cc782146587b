package com.symerel.messages.remote

import m8.b_2
import java.util.Date

/**
 * claimedAt is non-null; letterDetail uses Receipt.LetterDetail, unlike Promotion.
 */
data class PromotionReceipt(
    @b_2("claimed_at") val claimedAt: Date,
    val type: Product.Type,
    @b_2("letter_detail") val letterDetail: Receipt.LetterDetail?
)
