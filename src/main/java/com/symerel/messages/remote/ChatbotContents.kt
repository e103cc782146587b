package com.symerel.messages.remote

import json.JsonName

/**
 * Both URLs are nullable, so either may be missing independently.
 */
data class ChatbotContents(
    @JsonName("file_url")      val fileURL:      String?,
    @JsonName("thumbnail_url") val thumbnailURL: String?,
)
