package com.symerel.messages.remote.internal

import com.symerel.messages.remote.NotificationSetting
import r8.a_2

internal class NotificationSettingParser: (String) -> List<NotificationSetting> {

    override fun invoke(jsonData: String): List<NotificationSetting> {
        // Null from the helper is replaced by an empty list.
        return jsonHelper.c(jsonData, a_2.getParameterized(ArrayList::class.java, NotificationSetting::class.java).type) ?: emptyList()
    }

}
