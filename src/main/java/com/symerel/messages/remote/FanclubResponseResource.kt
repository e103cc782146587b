/*
 * Parses a JSON object whose result member becomes a FanclubResponseResourceResult, returning null
 * for null or empty input and whenever Gson throws on malformed JSON.
 */
package com.symerel.messages.remote

import com.google.gson.Gson

data class FanclubResponseResource
(
    val result: FanclubResponseResourceResult
)
{
    companion object
    {
        @JvmStatic
        @SuppressWarnings("CatchGeneralException")
        fun fromJson(json: String?): FanclubResponseResource?
        {
            // Gson is never called for these inputs.
            if (json.isNullOrEmpty()) return null

            return try
            {
                Gson().fromJson(json, FanclubResponseResource::class.java)
            }
            catch (e: Throwable)
            {
                null
            }
        }
    }
}
