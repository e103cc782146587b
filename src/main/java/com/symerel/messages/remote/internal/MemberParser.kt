/*
 * Decodes one JSON object into a Member by passing its class to jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Member

internal object MemberParser : (String) -> Member {
    override fun invoke(json: String): Member {
        return jsonHelper.fromJson(json, Member::class.java)
    }
}
