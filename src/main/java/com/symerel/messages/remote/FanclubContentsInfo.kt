package com.symerel.messages.remote

import com.google.gson.Gson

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
                Gson().fromJson(json, FanclubContentsInfo::class.java)
            }
            catch (e: Throwable)
            {
                null
            }
        }
    }
}
