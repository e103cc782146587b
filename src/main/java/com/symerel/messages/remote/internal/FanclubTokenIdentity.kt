/*
 * Returns the given string unchanged, so the raw response text is the result.
 */
package com.symerel.messages.remote.internal

object FanclubTokenIdentity : (String) -> String {
    override fun invoke(json: String): String {
        return json
    }
}
