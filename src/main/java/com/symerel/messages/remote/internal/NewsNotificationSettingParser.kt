/*
 * Parses a JSON array string into NotificationSettingNews items, mapping a null parse result to an
 * empty list.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.NotificationSettingNews
import com.google.gson.reflect.TypeToken

internal class NewsNotificationSettingParser: (String) -> List<NotificationSettingNews> {

    override fun invoke(jsonData: String): List<NotificationSettingNews> {
        // The parameterized TypeToken keeps the element type that erasure would drop from
        // ArrayList::class.java.
        return jsonHelper.fromJson(jsonData, TypeToken.getParameterized(ArrayList::class.java, NotificationSettingNews::class.java).type) ?: emptyList()
    }

}
