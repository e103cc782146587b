package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Member

internal object MemberParser : (String) -> Member {
    override fun invoke(it: String): Member {
        // Decodes one Member; the list parsers wrap the same element type.
        return jsonHelper.fromJson(it, Member::class.java)
    }
}
