/*
 * Gson model of a promotion code, reusing Product's type enum and letter detail.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class Promotion(
    val code: String,
    val type: Product.Type,
    val claimed: Boolean,
    @SerializedName("letter_detail") val letterDetail: Product.LetterDetail?
)
