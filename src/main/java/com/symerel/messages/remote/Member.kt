package com.symerel.messages.remote

import m8.ActivityBase
import java.util.Date

/**
 * thumbnail and phoneImage may be null; nothing here stops groups being empty or repeating ids.
 */
data class Member(
    val id: Long,
    val name: String,
    val thumbnail: String?,
    @ActivityBase("phone_image") val phoneImage: String?,
    val priority: Int,
    @ActivityBase("is_letter_destination") val isLetterDestination: Boolean,
    val groups: List<Long>,
    @ActivityBase("updated_at") val updatedAt: Date
)
