/*
 * Decodes a JSON array into a list of NotificationSetting values using jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.NotificationSetting

class NotificationSettingsParser : (String) -> List<NotificationSetting> {

    override fun invoke(json: String): List<NotificationSetting> {
        // The runtime ArrayList<NotificationSetting> type tells the helper which element class to
        // build, as generics are erased.
        val type = TypeToken.getParameterized(
            ArrayList::class.java,
            NotificationSetting::class.java
        ).type
        // A null result becomes an empty list.
        return jsonHelper.fromJson(json, type) ?: emptyList()
    }

}
