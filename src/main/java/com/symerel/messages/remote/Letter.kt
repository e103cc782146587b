/*
 * Holds one letter as a Gson-mapped record; @SerializedName ties each snake_case JSON key to its
 * camelCase property, and unannotated properties match by their own names.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only memberId and openedAt are nullable, so a letter may have no member or no opening time;
 * every other field is declared non-null.
 */
data class Letter(
    val id: Long,
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("member_id") val memberId: Long?,
    val text: String,
    val file: String,
    val thumbnail: String,
    @SerializedName("thumbnail_width") val thumbnailWidth: Int,
    @SerializedName("thumbnail_height") val thumbnailHeight: Int,
    @SerializedName("is_favorite") val isFavorite: Boolean,
    @SerializedName("client_token") val clientToken: String,
    @SerializedName("opened_at") val openedAt: Date?,
    @SerializedName("created_at") val createdAt: Date,
    @SerializedName("updated_at") val updatedAt: Date
)
