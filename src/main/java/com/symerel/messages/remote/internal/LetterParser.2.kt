package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Letter

object LetterParser : (String) -> Letter {
    override fun invoke(json: String): Letter {
        // Parses the whole body as a single Letter object through jsonHelper.
        return jsonHelper.fromJson(json, Letter::class.java)
    }
}
