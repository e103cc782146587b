package com.symerel.messages.remote.internal

import com.github.kittinunf.fuel.core.Deserializable
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.ResponseResultOf
import com.github.kittinunf.fuel.core.awaitResponseResult

/**
 * Wraps the [Request.awaitResponseResult] function, using the [String] deserializer.
 */
suspend fun Request.awaitStringResponseResult(
    deserializable: Deserializable<String>
): ResponseResultOf<String> = awaitResponseResult(deserializable)
