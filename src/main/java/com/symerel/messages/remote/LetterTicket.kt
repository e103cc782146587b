/*
 * Holds a ticket uuid with separate free and paid counts.
 */
package com.symerel.messages.remote

data class LetterTicket(val uuid: String, val free: Int, val paid: Int)
