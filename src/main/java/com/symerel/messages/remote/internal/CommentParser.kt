/*
 * Decodes one JSON string into a Comment by handing it to jsonHelper with the Comment class.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Comment

object CommentParser : (String) -> Comment {
    override fun invoke(json: String): Comment {
        return jsonHelper.fromJson(json, Comment::class.java)
    }
}
