package com.symerel.messages.remote.internal

/**
 * Stateless singleton; the response is ignored, so invoking it never fails.
 */
internal object SignOutCallback : (String) -> Unit {
    // The response body is not used.
    override fun invoke(response: String) {

    }
}
