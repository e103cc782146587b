/*
 * Parses a JSON array into a list of NotificationSettingBlog values through jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.NotificationSettingBlog

class NotificationSettingBlogsParser : (String) -> List<NotificationSettingBlog> {
    override fun invoke(json: String): List<NotificationSettingBlog> {
        // A parameterized ArrayList type keeps the element class available at runtime despite
        // generic erasure.
        val type = TypeToken.getParameterized(
            ArrayList::class.java,
            NotificationSettingBlog::class.java
        ).type
        // A null result becomes an empty list.
        return jsonHelper.fromJson(json, type) ?: emptyList()
    }
}
