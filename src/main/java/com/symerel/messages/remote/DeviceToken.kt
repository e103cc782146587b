package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

/**
 * 通知先Deviceトークン
 *
 * @property platform Deviceプラットフォーム種類
 * @property token pushトークンを記述
 */
data class DeviceToken
(
    val platform: Platform,
    val token: String
)
{
    /**
     * Deviceプラットフォーム
     *
     * Ios: iOS 本番デバイス
     * IosSandbox: iOS サンドボックスデバイス
     * Android: Android デバイス
     */
    enum class Platform
    {
        @SerializedName("ios")
        Ios,

        @SerializedName("ios_sandbox")
        IosSandbox,

        @SerializedName("android")
        Android
    }

    // Each factory below fixes the platform and stores the token string unchanged.
    companion object
    {
        /**
         * 本番用 Deviceトークンを作成する
         *
         * @param token Deviceトークン文字列
         * @return 本番用 Deviceトークン
         */
        fun createIosToken(token: String): DeviceToken
        {
            // An empty or blank token is not rejected here; it is kept as given, like in the other
            // factories.
            return DeviceToken(Platform.Ios, token)
        }

        /**
         * サンドボックス用 Deviceトークンを作成する
         *
         * @param token Deviceトークン文字列
         * @return サンドボックス用 Deviceトークン
         */
        fun createIosSandboxToken(token: String): DeviceToken
        {
            return DeviceToken(Platform.IosSandbox, token)
        }

        /**
         * Android 用 Deviceトークンを作成する
         *
         * @param token Deviceトークン文字列
         * @return Android 用 Deviceトークン
         */
        fun createAndroidToken(token: String): DeviceToken
        {
            return DeviceToken(Platform.Android, token)
        }
    }
}
