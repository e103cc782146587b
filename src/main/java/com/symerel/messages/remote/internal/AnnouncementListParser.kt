/*
 * Decodes a JSON array into Announcement objects through jsonHelper, giving it a parameterized
 * ArrayList type so element types survive erasure; a null result becomes an empty list.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.Announcement

internal object AnnouncementListParser : (String) -> List<Announcement> {
    override fun invoke(json: String): List<Announcement> {
        return jsonHelper.fromJson<List<Announcement>>(
            json,
            TypeToken.getParameterized(ArrayList::class.java, Announcement::class.java).type
        ) ?: emptyList()
    }
}
