package com.symerel.messages.remote.internal

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

/**
 * [Function0] that returns the [response] as text, or the error's response when [result] has no value.
 */
internal class ResponseResultText(
    private val result: Result<String, FuelError>,
    private val response: Response
) : () -> String {
    override fun invoke(): String {
        // With a value this prints response; without one, component2 must be non-null or !!
        // throws.
        return ((if (result.component1() != null) response else null) ?: result.component2()!!.response).toString()
    }
}
