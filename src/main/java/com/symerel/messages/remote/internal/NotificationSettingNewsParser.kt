/*
 * Turns a JSON array into a list of NotificationSettingNews values via jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.NotificationSettingNews

class NotificationSettingNewsParser : (String) -> List<NotificationSettingNews> {

    override fun invoke(json: String): List<NotificationSettingNews> {
        // Building ArrayList<NotificationSettingNews> at runtime lets the helper know the element
        // class despite erasure.
        val type = TypeToken.getParameterized(
            ArrayList::class.java,
            NotificationSettingNews::class.java
        ).type
        // Null from the helper is replaced by an empty list.
        return jsonHelper.fromJson(json, type) ?: emptyList()
    }

}
