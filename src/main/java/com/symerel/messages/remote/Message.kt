/*
 * Holds one message as Gson reads it from JSON: SerializedName maps snake_case keys such as
 * group_id onto camelCase properties, and the nested enums map lowercase strings onto constants.
 * Nullable fields hold ids, text and media that a given message may lack.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Message(
    val id: Long,
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("member_id") val memberId: Long?,
    @SerializedName("comment_id") val commentId: Long?,
    @SerializedName("letter_id") val letterId: Long?,
    @SerializedName("root_message_id") val rootMessageId: Long?,
    @SerializedName("root_letter_id") val rootLetterId: Long?,
    val state: State,
    val type: Type,
    val text: String?,
    val file: String?,
    val thumbnail: String?,
    @SerializedName("thumbnail_width") val thumbnailWidth: Int?,
    @SerializedName("thumbnail_height") val thumbnailHeight: Int?,
    @SerializedName("is_silent") val isSilent: Boolean,
    @SerializedName("link_params") val linkParams: Map<String, Any>?,
    @SerializedName("is_favorite") val isFavorite: Boolean,
    @SerializedName("published_at") val publishedAt: Date,
    @SerializedName("updated_at") val updatedAt: Date,
    @SerializedName("lang") val language: String?,
) {
    /**
     * Gson matches only the exact lowercase string, so an unknown value such as "deleted" leaves
     * state null despite its non-null type.
     */
    enum class State {
        @SerializedName("published") Published,
        @SerializedName("canceled") Canceled,
    }

    /**
     * Each constant pairs with one wire string, so a new server type needs a constant here.
     */
    enum class Type {
        @SerializedName("text") Text,
        @SerializedName("picture") Picture,
        @SerializedName("video") Video,
        @SerializedName("voice") Voice,
        @SerializedName("stamp") Stamp,
        @SerializedName("link") Link
    }
}
