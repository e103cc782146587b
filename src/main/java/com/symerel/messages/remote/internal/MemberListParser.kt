/*
 * Decodes a JSON array into Member objects via jsonHelper with an ArrayList<Member> type token; if
 * jsonHelper returns null, an empty list is returned.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.Member

internal object MemberListParser : (String) -> List<Member> {
    override fun invoke(json: String): List<Member> {
        return jsonHelper.fromJson<List<Member>>(
            json,
            TypeToken.getParameterized(ArrayList::class.java, Member::class.java).type
        ) ?: emptyList()
    }
}
