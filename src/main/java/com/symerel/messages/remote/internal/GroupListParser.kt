/*
 * Decodes a JSON array into Group objects via jsonHelper using a runtime ArrayList<Group> type; a
 * null result becomes an empty list.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.Group

internal object GroupListParser : (String) -> List<Group> {
    override fun invoke(json: String): List<Group> {
        return jsonHelper.fromJson<List<Group>>(
            json,
            TypeToken.getParameterized(ArrayList::class.java, Group::class.java).type
        ) ?: emptyList()
    }
}
