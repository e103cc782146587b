package com.symerel.messages.remote.internal

import v5.c0_2

internal object ProfileThumbnailExtractor : (String) -> String {

    override fun invoke(jsonData: String): String {
        // Only the thumbnail is returned; other profile fields are dropped.
        val result: Any? = jsonHelper.c(jsonData, Service.ProfileThumbnail::class.java)
        return c0_2.p(Service.ProfileThumbnail::class.java).cast(result).thumbnail
    }

}
