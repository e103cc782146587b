package com.symerel.messages.remote

import m8.ActivityBase
import java.util.Date

/**
 * Only memberId and openedAt may be null; every other field, including the file and thumbnail
 * strings, must always be present.
 */
data class Letter(
    val id: Long,
    @ActivityBase("group_id") val groupId: Long,
    @ActivityBase("member_id") val memberId: Long?,
    val text: String,
    val file: String,
    val thumbnail: String,
    @ActivityBase("thumbnail_width") val thumbnailWidth: Int,
    @ActivityBase("thumbnail_height") val thumbnailHeight: Int,
    @ActivityBase("is_favorite") val isFavorite: Boolean,
    @ActivityBase("client_token") val clientToken: String,
    @ActivityBase("opened_at") val openedAt: Date?,
    @ActivityBase("created_at") val createdAt: Date,
    @ActivityBase("updated_at") val updatedAt: Date
)
