package com.symerel.messages.remote.internal

import com.github.kittinunf.fuel.core.Response
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * [Function0] that returns the [response] data as pretty-printed JSON.
 */
internal class ResponseBodyJsonText(private val response: Response) : () -> String {
    override fun invoke(): String {
        // No charset is passed, so the bytes are decoded with the platform default.
        val reader = InputStreamReader(ByteArrayInputStream(response.data))
        val json: JsonElement
        try {
            val jsonReader = JsonReader(reader)
            json = JsonParser.parseReader(jsonReader)
            // Rejects trailing content after the first value, such as "{} {}"; a null result skips
            // this check.
            if (!json.isJsonNull && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonSyntaxException("Did not consume the entire document.")
            }
        } catch (e: MalformedJsonException) {
            // Parse failures are rethrown as Gson's own JsonSyntaxException or JsonIOException
            // types.
            throw JsonSyntaxException(e)
        } catch (e: IOException) {
            throw JsonIOException(e)
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
        val gsonBuilder = GsonBuilder()
        // The output spans several indented lines instead of one compact line.
        gsonBuilder.setPrettyPrinting()
        return gsonBuilder.create().toJson(json)
    }
}
