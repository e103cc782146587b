package com.symerel.messages.remote.internal

import com.github.kittinunf.fuel.core.Response
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

/**
 * [Function0] that returns the [response] data as pretty-printed JSON.
 */
internal class ResponseBodyJsonText(private val response: Response) : () -> String {
    override fun invoke(): String {
        // No charset is passed, so the bytes are decoded with the platform default.
        val reader = InputStreamReader(ByteArrayInputStream(response.data))
        // Rejects trailing content after the first value, such as "{} {}"; parse failures are
        // thrown as Gson's own JsonSyntaxException or JsonIOException types.
        val json = JsonParser.parseReader(reader)
        val gsonBuilder = GsonBuilder()
        // The output spans several indented lines instead of one compact line.
        gsonBuilder.setPrettyPrinting()
        return gsonBuilder.create().toJson(json)
    }
}
