package com.symerel.messages.remote

import m8.b_2

/**
 * Only id and both flags are required; the uuids and name default to null.
 */
data class NotificationSettingNews(
    @b_2("id") val id: Long,
    val enabled: Boolean,
    val vibration: Boolean,
    @b_2("service_uuid") val serviceUuid: String? = null,
    @b_2("news_uuid") val newsUuid: String? = null,
    val name: String? = null,
)
