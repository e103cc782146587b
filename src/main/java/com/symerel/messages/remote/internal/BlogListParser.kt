/*
 * Decodes a JSON array into Blog objects via jsonHelper with a parameterized ArrayList<Blog> type;
 * a null result from jsonHelper yields an empty list.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.Blog

internal object BlogListParser : (String) -> List<Blog> {
    override fun invoke(json: String): List<Blog> {
        return jsonHelper.fromJson<List<Blog>>(
            json,
            TypeToken.getParameterized(ArrayList::class.java, Blog::class.java).type
        ) ?: emptyList()
    }
}
