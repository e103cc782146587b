/*
 * Describes a comment on a message as mapped by Gson, giving the message it belongs to, optional
 * root message and root letter ids, its text, a favorite flag and its creation and update
 * timestamps.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Comment (
    val id:                       Long,
    @SerializedName("message_id")      val messageId:      Long,
    @SerializedName("root_message_id") val rootMessageId:  Long?,
    @SerializedName("root_letter_id")  val rootLetterId:   Long?,
    val text:                                        String,
    @SerializedName("is_favorite")     val isFavorite:     Boolean,
    @SerializedName("created_at")      val createdAt:      Date,
    @SerializedName("updated_at")      val updatedAt:      Date
)
