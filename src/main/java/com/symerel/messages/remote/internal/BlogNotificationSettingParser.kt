/*
 * Parses a JSON array string into NotificationSettingBlog items, returning an empty list when
 * parsing yields null.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.NotificationSettingBlog
import com.google.gson.reflect.TypeToken

internal class BlogNotificationSettingParser : (String) -> List<NotificationSettingBlog> {

    override fun invoke(jsonData: String): List<NotificationSettingBlog> {
        // TypeToken builds ArrayList<NotificationSettingBlog> at runtime, because
        // ArrayList::class.java alone loses the element type under erasure.
        return jsonHelper.fromJson(
            jsonData,
            TypeToken.getParameterized(ArrayList::class.java, NotificationSettingBlog::class.java).type
        ) ?: emptyList()
    }

}
