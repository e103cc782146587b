package com.symerel.messages.remote

import m8.b_2

/**
 * Reuses Product.Type and Product.LetterDetail rather than defining its own types.
 */
data class Promotion(
    val code: String,
    val type: Product.Type,
    val claimed: Boolean,
    @b_2("letter_detail") val letterDetail: Product.LetterDetail?
)
