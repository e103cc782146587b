/*
 * Pairs a mutable list of letters with a nullable continuation and total.
 */
package com.symerel.messages.remote

data class TimelineLetters(
    val letters: MutableList<Letter>,
    val continuation: String?,
    val total: Int?,
)
