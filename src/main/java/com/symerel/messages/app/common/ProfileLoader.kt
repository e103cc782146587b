package com.symerel.messages.app.common

import android.app.Activity
import android.content.Context
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.db.AppDatabase
import tasks.ApiCallback

/**
 * Reads the account's profile from the server and keeps its name and thumbnail in
 * "hot_preference" (and whether it has an icon in the database), then runs the next step (also
 * when the profile can't be read).
 */
object ProfileLoader {
    @JvmStatic
    fun load(activity: Activity, next: Runnable) =
        ApiClient.call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) = next.run()

            override fun onError(errorCode: String?) = next.run()
        }) { app, service ->
            val (profile, thumbnail, _) = service.getProfile(app.a())
            activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit()
                .putString("PROFILE_NAME", profile.name)
                .putString("PROFILE_THUMBNAIL", thumbnail)
                .apply()
            AppDatabase(activity).updateProfileInfoNotSetIcon(thumbnail == null)
        }
}
