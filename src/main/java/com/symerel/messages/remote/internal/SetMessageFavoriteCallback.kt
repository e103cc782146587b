package com.symerel.messages.remote.internal

/**
 * Stateless singleton; any response string, even empty, is accepted and ignored.
 */
internal object SetMessageFavoriteCallback : (String) -> Unit {
    // The response body is not used.
    override fun invoke(response: String) {

    }
}
