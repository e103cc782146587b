package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * meta may be null; its values are kept as the server sent them.
 */
data class Tag(
    val uuid: String,
    val name: String,
    val priority: Int,
    val meta: Map<String, Any>?,
    @SerializedName("updated_at") val updatedAt: Date
)
