/*
 * Takes a response string and returns Unit, leaving the text unread.
 */
package com.symerel.messages.remote.internal

internal object ProfileThumbnailDeleteHandler  : (String) -> Unit {
    override fun invoke(response: String) {

    }
}
