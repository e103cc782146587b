package com.symerel.messages.remote.internal

import com.github.kittinunf.fuel.core.Request

/**
 * [Function0] that returns the [request] as text.
 */
internal class ResponseRequestText(private val request: Request) : () -> String {
    override fun invoke(): String {
        // The text is whatever Request.toString gives, built fresh on each call.
        return request.toString()
    }
}
