/*
 * Decodes a JSON string into a single Springboard value by passing its class to jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Springboard

object SpringboardParser : (String) -> Springboard {
    override fun invoke(json: String): Springboard {
        return jsonHelper.fromJson(json, Springboard::class.java)
    }
}
