package com.symerel.messages.remote

import json.JsonName

/**
 * Wraps the single url field of the response, which must not be null.
 */
data class ChatbotScenarioURL(
    @JsonName("url") val URL: String
)
