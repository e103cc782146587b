package com.symerel.messages.remote

import l8.j_2

import v5.c0_2

/**
 * @property uuid uuid
 * @property type type
 * @property name name
 * @property value value
 * @property description description
 */
data class FanclubContentsInfo
(
    val uuid: String,
    val type: String,
    val name: String,
    val value: String,
    val description: String
)
{
    companion object
    {
        /**
         * @param: json FanclubContentsInfo JSONデータ
         * @return: FanclubContentsInfo
         */
        @JvmStatic
        @SuppressWarnings("CatchGeneralException")
        fun fromJson(json: String?): FanclubContentsInfo?
        {
            // Null or empty input returns null without any parse attempt.
            if (json.isNullOrEmpty()) return null

            return try
            {
                val gson = j_2()

                val nonNull = gson.c(json, FanclubContentsInfo::class.java)
                c0_2.p(FanclubContentsInfo::class.java).cast(nonNull)
            }
            catch (e: Throwable)
            {
                null
            }
        }
    }
}
