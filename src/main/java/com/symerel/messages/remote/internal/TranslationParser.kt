/*
 * Decodes a JSON string into a single Translation by passing the Translation class to jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Translation

object TranslationParser : (String) -> Translation {

    override fun invoke(json: String): Translation {
        return jsonHelper.fromJson(json, Translation::class.java)
    }

}
