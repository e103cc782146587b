/*
 * Turns JSON arrays of type/url pairs into lists, giving null instead of throwing for null, empty
 * or unparsable input, including when the array is the value of a contents record.
 */
package com.symerel.messages.remote

import com.google.gson.Gson

data class FanclubBlackListInfo
(
    val type: String,
    val url: String
)
{
    companion object
    {
        @JvmStatic
        @SuppressWarnings("CatchGeneralException")
        fun fromJson(json: String?): List<FanclubBlackListInfo>?
        {
            if (json.isNullOrEmpty()) return null

            return try
            {
                // The subclass token keeps the erased List element type for Gson.
                val type = FanclubBlackListListType().type
                Gson().fromJson<List<FanclubBlackListInfo>>(json, type)
            }
            catch (e: Throwable)
            {
                null
            }
        }

        fun extractBlackListFromContentsInfo(json: String?): List<FanclubBlackListInfo>?
        {
            val contents = FanclubContentsInfo.fromJson(json)
            return if (contents == null) null else fromJson(contents.value)
        }
    }
}
