/*
 * Holds one notification setting read by Gson; groupId and name default to null when Kotlin code
 * builds it without them.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class NotificationSetting(
    @SerializedName("id") val id: Long,
    val enabled: Boolean,
    @SerializedName("custom_sound") val customSound: Boolean,
    val vibration: Boolean,
    @SerializedName("group_id") val groupId: Long? = null,
    val name: String? = null,
)
