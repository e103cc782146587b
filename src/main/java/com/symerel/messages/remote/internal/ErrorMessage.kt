/*
 * Holds an error's code and message, with optional parameter and policy.
 */
package com.symerel.messages.remote.internal

internal data class ErrorMessage(
    val code: String,
    val message: String,
    val parameter: String?,
    val policy: String?,
)
