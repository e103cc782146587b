package com.symerel.messages.remote

import l8.j_2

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
            // The argument is never null, so a null result here always means serialization threw.
            return try
            {
                j_2().h(src)
            }
            catch (e: Throwable)
            {
                null
            }
        }
    }
}
