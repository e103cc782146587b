package com.symerel.messages.remote

import com.google.gson.Gson

import com.google.gson.internal.Primitives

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
                val gson = Gson()

                val nonNull = gson.fromJson<Any?>(json, FanclubContentsInfo::class.java)
                Primitives.wrap(FanclubContentsInfo::class.java).cast(nonNull)
            }
            catch (e: Throwable)
            {
                null
            }
        }
    }
}
