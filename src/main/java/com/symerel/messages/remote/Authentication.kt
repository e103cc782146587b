/*
 * Builds the credential payload for signing in, with one data class covering password login and
 * several token-based providers, serialized by Gson mostly under snake_case keys. Callers go
 * through the companion factories. Each factory fixes authType and fills only the fields its
 * provider uses, leaving every other field null.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

/**
 * password and token carry no SerializedName, so Gson uses their property names as their JSON
 * keys.
 */
data class Authentication(
    @SerializedName("auth_type")  val authType:     Type,
    @SerializedName("username")   val userName:     String? = null,
    val password:           String? = null,
    @SerializedName("device_uuid") val deviceUuid:  String? = null,
    @SerializedName("old_password") val oldPassword: String? = null,
    val token:              String? = null,
    @SerializedName("token_secret") val tokenSecret: String? = null
) {
    /**
     * Serialized values come from SerializedName, so they stay lowercase whatever a constant is named.
     */
    enum class Type {
        @SerializedName("password")   Password,
        @SerializedName("google")     Google,
        @SerializedName("facebook")   Facebook,
        @SerializedName("twitter")    Twitter,
        @SerializedName("apple")      Apple,
    }

    companion object {
        /**
         * This is the only factory that sets userName and password; oldPassword and deviceUuid are
         * passed through only when given.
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

        /**
         * The Google, Facebook and Apple factories differ only in the Type they set, and each
         * fills just token and deviceUuid.
         */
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
         * Twitter is the only provider that takes a second credential, sent as token_secret, while
         * the other token factories leave tokenSecret null.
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
