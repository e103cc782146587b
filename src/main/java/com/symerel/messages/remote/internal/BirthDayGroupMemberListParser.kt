/*
 * Decodes a JSON array into Member objects through jsonHelper using a runtime ArrayList<Member>
 * type; when jsonHelper returns null, callers get an empty list instead.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.Member

internal object BirthDayGroupMemberListParser : (String) -> List<Member> {
    override fun invoke(json: String): List<Member> {
        return jsonHelper.fromJson<List<Member>>(
            json,
            TypeToken.getParameterized(ArrayList::class.java, Member::class.java).type
        ) ?: emptyList()
    }
}
