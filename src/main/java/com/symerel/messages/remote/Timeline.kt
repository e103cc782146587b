/*
 * Groups mutable lists of messages, letters and comments with a nullable continuation and total.
 */
package com.symerel.messages.remote

data class Timeline(
    val messages: MutableList<Message>,
    val letters: MutableList<Letter>,
    val comments: MutableList<Comment>,
    val continuation: String?,
    val total: Int?,
)
