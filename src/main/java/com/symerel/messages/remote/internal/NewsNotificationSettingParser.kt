package com.symerel.messages.remote.internal

import com.symerel.messages.remote.NotificationSettingNews
import r8.a_2

internal class NewsNotificationSettingParser: (String) -> List<NotificationSettingNews> {

    override fun invoke(jsonData: String): List<NotificationSettingNews> {
        // A null result yields an empty list rather than null for callers.
        return jsonHelper.c(jsonData, a_2.getParameterized(ArrayList::class.java, NotificationSettingNews::class.java).type) ?: emptyList()
    }

}
