package com.symerel.messages.app.common

import android.app.Activity
import android.content.Context
import com.symerel.messages.app.App
import com.symerel.messages.remote.Failure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the account's profile from the server and keeps its name and thumbnail in
 * "hot_preference", then runs the next step (also when the profile can't be read).
 */
object ProfileLoader {
    @JvmStatic
    fun load(activity: Activity, next: Runnable) {
        val app = activity.application as App
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val (profile, thumbnail, _) = withContext(Dispatchers.IO) { app.o.getProfile(app.a()) }
                activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit()
                    .putString("PROFILE_NAME", profile.name)
                    .putString("PROFILE_THUMBNAIL", thumbnail)
                    .apply()
            } catch (e: Failure) {
            }
            next.run()
        }
    }
}
