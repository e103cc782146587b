package com.symerel.messages.app.common

import android.app.Activity
import android.content.Context
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.remote.Profile
import tasks.ApiCallback

/**
 * Reads the account's profile from the server and keeps it in "hot_preference" (as ProfileInfo
 * reads it; whether it has an icon in the database), then runs the next step (also when the
 * profile can't be read).
 */
object ProfileLoader {
    /** R.array.sex's order. */
    private val SEXES = listOf(Profile.Sexuality.Male, Profile.Sexuality.Female, Profile.Sexuality.Unspecified)

    @JvmStatic
    fun load(activity: Activity, next: Runnable) =
        ApiClient.call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) = next.run()

            override fun onError(errorCode: String?) = next.run()
        }) { app, service ->
            val (profile, thumbnail, _) = service.getProfile(app.getAuthorization())
            keep(activity, profile, thumbnail)
        }

    /** Keeps the profile: its name, thumbnail, birthday, sex, prefecture (of "JP-nn") and fan club account. */
    fun keep(context: Context, profile: Profile, thumbnail: String?) {
        val editor = context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit()
            .putString("PROFILE_NAME", profile.name)
            .putString("PROFILE_THUMBNAIL", thumbnail)
            .putInt("PROFILE_SEX", SEXES.indexOf(profile.sex).takeIf { it >= 0 } ?: 2)
            .putInt("PROFILE_PREFECTURE", (profile.subdivision as String?)?.removePrefix("JP-")?.toIntOrNull() ?: 0)
            .putString("PROFILE_FANCLUB_ACCOUNT", profile.fc_account_id)
        profile.birthday?.let { editor.putLong("PROFILE_BIRTHDAY", it.time) } ?: editor.remove("PROFILE_BIRTHDAY")
        editor.apply()
        AppDatabase(context).updateProfileInfoNotSetIcon(thumbnail == null)
    }

    /** A profile as the server takes it, from the values of ProfileInfo. */
    fun profileOf(nickname: String?, birthday: java.util.Date?, prefecture: Int?, sex: Int?, fanclubAccount: String?) =
        Profile(nickname, birthday, SEXES[sex ?: 2], if (prefecture == null || prefecture == 0) "" else "JP-%02d".format(prefecture), fanclubAccount)
}
