/*
 * Returns the response text unchanged, so the raw string is the result.
 */
package com.symerel.messages.remote.internal

internal object FanclubApiBaseUrlParser : (String) -> String {
    override fun invoke(text: String) = text
}
