/*
 * Turns a JSON string into one Tag using jsonHelper with the Tag class.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Tag

object TagParser : (String) -> Tag {
    override fun invoke(json: String): Tag {
        return jsonHelper.fromJson(json, Tag::class.java)
    }
}
