package com.symerel.messages.remote

import json.JsonName

/**
 * Only authType is required; each factory in the companion fills the fields its type needs and
 * leaves the others null.
 */
data class Authentication(
    @JsonName("auth_type")  val authType:     Type,
    @JsonName("username")   val userName:     String? = null,
    val password:           String? = null,
    @JsonName("device_uuid") val deviceUuid:  String? = null,
    @JsonName("old_password") val oldPassword: String? = null,
    val token:              String? = null,
    @JsonName("token_secret") val tokenSecret: String? = null
) {
    /**
     * Serialized values come from JsonName, so they stay lowercase whatever a constant is named.
     */
    enum class Type {
        @JsonName("password")   Password,
        @JsonName("google")     Google,
        @JsonName("facebook")   Facebook,
        @JsonName("twitter")    Twitter,
        @JsonName("apple")      Apple,
    }

    companion object {
        /**
         * The only factory that sets userName, password and oldPassword; oldPassword and
         * deviceUuid default to null.
         */
        fun createPassword(
            userName:     String,
            password:     String,
            oldPassword:  String? = null,
            deviceUuid:   String? = null
        )
            = Authentication(
                authType     = Type.Password,
                userName     = userName,
                password     = password,
                oldPassword  = oldPassword,
                deviceUuid   = deviceUuid
            )

        fun createGoogle(
            token:      String,
            deviceUuid: String? = null
        )
            = Authentication(
                authType     = Type.Google,
                token        = token,
                deviceUuid   = deviceUuid
            )

        fun createFacebook(
            token:      String,
            deviceUuid: String? = null
        )
            = Authentication(
                authType     = Type.Facebook,
                token        = token,
                deviceUuid   = deviceUuid
            )

        /**
         * Twitter is the only type that needs a token secret as well as a token.
         */
        fun createTwitter(
            token:      String,
            secret:     String,
            deviceUuid: String? = null
        )
            = Authentication(
                authType     = Type.Twitter,
                token        = token,
                tokenSecret  = secret,
                deviceUuid   = deviceUuid
            )

        fun createApple(
            token:      String,
            deviceUuid: String? = null

        )
            = Authentication(
                authType     = Type.Apple,
                token        = token,
                deviceUuid   = deviceUuid
            )
    }
}
