/*
 * Parses a JSON array into a list of Tag values via jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.Tag

object TagsParser : (String) -> List<Tag> {
    override fun invoke(json: String): List<Tag> {
        // The runtime ArrayList<Tag> type lets the helper build Tag elements despite erasure.
        val type = TypeToken.getParameterized(ArrayList::class.java, Tag::class.java).type
        // Null is replaced by an empty list.
        return jsonHelper.fromJson(json, type) ?: emptyList()
    }
}
