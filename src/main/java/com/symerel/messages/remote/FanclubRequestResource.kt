/*
 * Serializes a client id and a list of type strings to JSON with Gson, returning null if
 * serialization throws.
 */
package com.symerel.messages.remote

import com.google.gson.Gson

data class FanclubRequestResource
(
    val client_id: String,
    val type: List<String>
)
{
    companion object
    {
        @JvmStatic
        @SuppressWarnings("CatchGeneralException")
        fun toJson(src: FanclubRequestResource): String?
        {
            return try
            {
                Gson().toJson(src)
            }
            catch (e: Throwable)
            {
                // Any Throwable, even an Error, ends as null.
                null
            }
        }
    }
}
