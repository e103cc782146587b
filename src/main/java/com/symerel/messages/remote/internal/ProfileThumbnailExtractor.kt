/*
 * Reads a JSON object as Service.ProfileThumbnail and returns only its thumbnail field.
 */
package com.symerel.messages.remote.internal

internal object ProfileThumbnailExtractor : (String) -> String {

    override fun invoke(jsonData: String): String {
        return jsonHelper.fromJson(jsonData, Service.ProfileThumbnail::class.java).thumbnail
    }

}
