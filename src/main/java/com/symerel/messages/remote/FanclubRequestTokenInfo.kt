/*
 * Holds grant type, code, client id and redirect URI strings and serializes them with Gson, whose
 * default naming keeps the snake_case property names as JSON keys.
 */
package com.symerel.messages.remote

import com.google.gson.Gson

data class FanclubRequestTokenInfo
(
    val grant_type: String,
    val code: String,
    val client_id: String,
    val redirect_uri: String
)
{

    companion object
    {
        @JvmStatic
        @SuppressWarnings("CatchGeneralException")
        fun toJson(src: FanclubRequestTokenInfo): String?
        {
            return try
            {
                Gson().toJson(src)
            }
            catch (e: Throwable)
            {
                // Callers get null, not an exception.
                null
            }
        }
    }
}
