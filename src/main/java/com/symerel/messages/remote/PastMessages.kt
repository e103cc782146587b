/*
 * Wraps a list of Message objects under one messages JSON key.
 */
package com.symerel.messages.remote

data class PastMessages(val messages: List<Message>)
