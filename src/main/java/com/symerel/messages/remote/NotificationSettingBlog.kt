/*
 * Holds a notification setting read by Gson, with NotificationSetting's switches but scoped by
 * optional service_uuid and member_uuid strings, not a group id.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class NotificationSettingBlog(
    @SerializedName("id") val id: Long,
    val enabled: Boolean,
    @SerializedName("custom_sound") val customSound: Boolean,
    val vibration: Boolean,
    @SerializedName("service_uuid") val serviceUuid: String? = null,
    @SerializedName("member_uuid") val memberUuid: String? = null,
    val name: String? = null,
)
