/*
 * Parses tab descriptors, each with a name, an order, an optional notification prefix and a url,
 * from a JSON array.
 */
package com.symerel.messages.remote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class FanclubTabInfo(
    val name: String,
    val order: Int,
    val notification_prefix: String?,
    val url: String,
) {
    companion object {
        /**
         * The outer contents JSON is unwrapped first, and its value is parsed as the tab array; a
         * null at either stage makes the whole result null.
         */
        fun extractTabInfoFromContentsInfo(json: String?): List<FanclubTabInfo>? {
            return FanclubContentsInfo.fromJson(json)?.let {
                fromJson(it.value)
            }
        }

        @JvmStatic
        fun fromJson(json: String?): List<FanclubTabInfo>? {
            // Null or empty input returns null before Gson is called.
            if (json.isNullOrEmpty()) return null

            return kotlin.runCatching {
                // Captures the generic list type so Gson can deserialize the elements
                val listType = object : TypeToken<List<FanclubTabInfo>>() {}.type
                Gson().fromJson<List<FanclubTabInfo>>(json, listType)
            }.getOrNull()
        }
    }
}
