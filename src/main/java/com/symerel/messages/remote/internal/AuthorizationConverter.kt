/*
 * Converts Authorization values to and from JSON strings, with field names set by Gson
 * SerializedName annotations. parse and deserialize read JSON into an AuthorizationImpl and fall
 * back to NullAuthorization when the input or the parsed result is null. serialize writes only
 * AuthorizationImpl and returns null for anything else. create builds an AuthorizationImpl from
 * token fields. makeRefreshTokenJson emits just the refresh token as JSON, or {} for other types.
 * Both Authorization implementations also supply HTTP headers.
 */
package com.symerel.messages.remote.internal

import com.google.gson.annotations.SerializedName
import com.symerel.messages.remote.Authorization
import java.util.Date

internal class AuthorizationConverter: Authorization.Serializer {

    override fun deserialize(json: String?): Authorization {
        return AuthorizationConverter.parse(json)
    }

    override fun serialize(authorization: Authorization): String? {
        // NullAuthorization and any other Authorization implementation yield null here instead of
        // a JSON string.
        if (authorization !is AuthorizationConverter.AuthorizationImpl)
            return null

        return json(authorization)
    }

    companion object {

        // Missing JSON yields a NullAuthorization instead of null
        fun parse(json: String?): Authorization {
            // If the helper returns null for a non-null string, the elvis operator still yields a
            // NullAuthorization.
            return (if (json == null) null else jsonHelper.fromJson(json, AuthorizationConverter.AuthorizationImpl::class.java))
                ?: AuthorizationConverter.NullAuthorization()
        }

        fun create(
            token: String,
            refreshToken: String,
            accessTokenLivesAt: Long,
            accessTokenExpiresAt: Long
        ): Authorization {
            return AuthorizationConverter.AuthorizationImpl(
                accessToken = token,
                accessTokenLivesAt = accessTokenLivesAt,
                accessTokenExpiresAt = accessTokenExpiresAt,
                refreshToken = refreshToken
            )
        }

        fun makeRefreshTokenJson(authorization: Authorization): String {
            // Inputs other than AuthorizationImpl produce an empty JSON object rather than null,
            // so callers always get a string.
            return if (authorization is AuthorizationConverter.AuthorizationImpl)
                json(
                    AuthorizationConverter.RefreshToken(
                        value = authorization.refreshToken
                    )
                )
            else "{}"
        }

    }

    data class AuthorizationImpl(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("access_token_lives_at")
        val accessTokenLivesAt: Long,
        @SerializedName("access_token_expires_at")
        val accessTokenExpiresAt: Long,
        @SerializedName("refresh_token")
        val refreshToken: String,
    ): Authorization, HttpHeader {

        override fun getValidPeriod(): Pair<Date, Date> {
            // java.util.Date takes epoch milliseconds, so both stored timestamps are read as
            // milliseconds.
            return Pair(Date(this.accessTokenLivesAt), Date(this.accessTokenExpiresAt))
        }

        override fun getHeaderMap(): Map<String, String> {
            // Produces a single header; for example, token abc gives Authorization set to Bearer
            // abc.
            return mapOf(
                Pair("Authorization", "Bearer " + this.accessToken)
            )
        }

    }

    class NullAuthorization: Authorization, HttpHeader {

        /**
         * There is no validity window, so both bounds are null.
         */
        override fun getValidPeriod(): Pair<Date?, Date?> {
            return Pair(null, null)
        }

        /**
         * An empty map means requests carry no Authorization header.
         */
        override fun getHeaderMap(): Map<String, String> {
            return emptyMap()
        }

    }

    data class RefreshToken(
        @SerializedName("refresh_token")
        val value: String,
    )

}
