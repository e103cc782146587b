/*
 * Maps JSON with message_id and an optional translations array, where each entry has a lang code
 * and text, through Gson field names.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class Translation(
    @SerializedName("message_id")
    val messageId: Long,
    @SerializedName("translations")
    val translations: List<TranslationDetail>?,
) {

    data class TranslationDetail(
        @SerializedName("lang")
        val language: String,
        val text: String,
    )

}
