/*
 * Parses a JSON array string into NotificationSetting items, mapping a null parse result to an
 * empty list.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.NotificationSetting
import com.google.gson.reflect.TypeToken

internal class NotificationSettingParser: (String) -> List<NotificationSetting> {

    override fun invoke(jsonData: String): List<NotificationSetting> {
        // The parameterized TypeToken keeps the element type that erasure would drop from
        // ArrayList::class.java.
        return jsonHelper.fromJson(jsonData, TypeToken.getParameterized(ArrayList::class.java, NotificationSetting::class.java).type) ?: emptyList()
    }

}
