/*
 * Wraps the single url field of a chatbot scenario for Gson.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class ChatbotScenarioURL(
    @SerializedName("url") val URL: String
)
