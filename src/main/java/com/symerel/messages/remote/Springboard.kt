/*
 * Holds a token and a URL and turns them into a link that carries query parameters for one
 * announcement.
 */
package com.symerel.messages.remote

import android.net.Uri

data class Springboard(
    val token: String,
    val expires_in: Int,
    val url: String
) {
    /**
     * Appends after any query already in url; only the host of apiHost is sent, which drops its
     * scheme, port and path.
     */
    fun build(announcementId: Long, userName: String, apiHost: String): String {
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("username", userName)
            .appendQueryParameter("announcement_id", announcementId.toString())
            .appendQueryParameter("api_host", Uri.parse(apiHost).host)
            .appendQueryParameter("token", token)
            .build()
            .toString()
    }
}
