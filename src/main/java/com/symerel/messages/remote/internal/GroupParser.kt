package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Group

internal object GroupParser : (String) -> Group {
    override fun invoke(it: String): Group {
        // Decodes one Group; unlike GroupListParser, null is not replaced.
        return jsonHelper.fromJson(it, Group::class.java)
    }
}
