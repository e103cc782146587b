/*
 * Holds one resource entry's uid, code, name and nested profile.
 */
package com.symerel.messages.remote

data class FanclubResponseResourceResult(
    val uid: String,
    val code: String,
    val name: String,
    val profile: FanclubResponseResourceProfile
)
