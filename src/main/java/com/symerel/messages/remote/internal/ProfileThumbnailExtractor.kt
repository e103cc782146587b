package com.symerel.messages.remote.internal

import com.google.gson.internal.Primitives

internal object ProfileThumbnailExtractor : (String) -> String {

    override fun invoke(jsonData: String): String {
        // Only the thumbnail is returned; other profile fields are dropped.
        val result: Any? = jsonHelper.fromJson(jsonData, Service.ProfileThumbnail::class.java)
        return Primitives.wrap(Service.ProfileThumbnail::class.java).cast(result).thumbnail
    }

}
