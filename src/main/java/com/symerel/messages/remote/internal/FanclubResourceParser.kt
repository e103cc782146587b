/*
 * Returns the response text exactly as given; nothing is decoded here.
 */
package com.symerel.messages.remote.internal

internal object FanclubResourceParser : (String) -> String {
    override fun invoke(text: String) = text
}
