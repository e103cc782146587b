package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Account

/**
 * Parses the JSON of a `remapAccount` response into an [Account].
 */
object AccountParser : (String) -> Account {
    override fun invoke(json: String): Account {
        // Parses the whole body as a single Account object through jsonHelper.
        return jsonHelper.fromJson(json, Account::class.java)
    }
}
