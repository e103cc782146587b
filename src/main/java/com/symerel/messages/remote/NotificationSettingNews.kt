/*
 * Gson model of one news notification setting, mapping snake_case JSON keys for the service and
 * news UUIDs.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class NotificationSettingNews(
    @SerializedName("id") val id: Long,
    val enabled: Boolean,
    val vibration: Boolean,
    @SerializedName("service_uuid") val serviceUuid: String? = null,
    @SerializedName("news_uuid") val newsUuid: String? = null,
    val name: String? = null,
)
