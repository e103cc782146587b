/*
 * Carries a token type, access and refresh tokens, and an expiry kept as a string; fromJson
 * returns null instead of throwing for null, empty or unparseable input.
 */
package com.symerel.messages.remote

import com.google.gson.Gson

data class FanclubResponseTokenInfo(
    val token_type: String,
    val access_token: String,
    val expires_in: String,
    val refresh_token: String
) {
    companion object {
        @JvmStatic
        fun fromJson(json: String?): FanclubResponseTokenInfo? {
            if (json.isNullOrEmpty()) return null

            // runCatching turns any Gson parse exception into null through getOrNull.
            return kotlin.runCatching {
                Gson().fromJson(json, FanclubResponseTokenInfo::class.java)
            }.getOrNull()
        }
    }
}
