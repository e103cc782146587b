package com.symerel.messages.remote

import com.google.gson.Gson

import com.google.gson.internal.Primitives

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
            // Null or empty input gets null before parsing, the same value returned when parsing
            // throws.
            if (json.isNullOrEmpty()) return null

            return try
            {
                val gson = Gson()

                val nonNull = gson.fromJson<Any?>(json, FanclubResponseResource::class.java)
                Primitives.wrap(FanclubResponseResource::class.java).cast(nonNull)
            }
            catch (e: Throwable)
            {
                null
            }
        }
    }
}
