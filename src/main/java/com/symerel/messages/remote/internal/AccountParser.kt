package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Account

/**
 * Parses the JSON of a `remapAccount` response into an [Account].
 */
internal object AccountParser : (String) -> Account {
    override fun invoke(json: String): Account {
        // Decodes the body as one Account; no null fallback applies here.
        return jsonHelper.fromJson(json, Account::class.java)
    }
}
