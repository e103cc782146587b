/*
 * Carries the file and thumbnail URLs of chatbot content, and either one may be absent.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class ChatbotContents(
    @SerializedName("file_url")      val fileURL:      String?,
    @SerializedName("thumbnail_url") val thumbnailURL: String?,
)
