/*
 * Describes a member as a Gson-mapped record, with @SerializedName mapping snake_case keys to
 * properties.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Both image fields are nullable, and groups holds group ids.
 */
data class Member(
    val id: Long,
    val name: String,
    val thumbnail: String?,
    @SerializedName("phone_image") val phoneImage: String?,
    val priority: Int,
    @SerializedName("is_letter_destination") val isLetterDestination: Boolean,
    val groups: List<Long>,
    @SerializedName("updated_at") val updatedAt: Date
)
