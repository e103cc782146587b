package com.symerel.messages.remote

import json.JsonName
import java.util.Date

/**
 * Only the root message and root letter ids may be null; both timestamps and the other fields are
 * required.
 */
data class Comment (
    val id:                       Long,
    @JsonName("message_id")      val messageId:      Long,
    @JsonName("root_message_id") val rootMessageId:  Long?,
    @JsonName("root_letter_id")  val rootLetterId:   Long?,
    val text:                                        String,
    @JsonName("is_favorite")     val isFavorite:     Boolean,
    @JsonName("created_at")      val createdAt:      Date,
    @JsonName("updated_at")      val updatedAt:      Date
)
