package com.symerel.messages.remote

import l8.j_2

import v5.c0_2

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
                val gson = j_2()

                val nonNull = gson.c(json, FanclubResponseResource::class.java)
                c0_2.p(FanclubResponseResource::class.java).cast(nonNull)
            }
            catch (e: Throwable)
            {
                null
            }
        }
    }
}
