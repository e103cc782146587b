/*
 * Sends the account withdrawal request through ApiClient with the app's current authorization; the
 * given callback receives the outcome.
 */
package helper

import android.app.Activity
import com.symerel.messages.app.api.ApiClient
import tasks.ApiCallback

/**
 * Deletes the account on the server.
 */
object AccountDeleter {
    @JvmStatic
    fun delete(activity: Activity, policy: ApiClient.CachePolicy, callback: ApiCallback) =
        ApiClient.call(activity, callback) { app, service -> service.sendWithdrawal(app.getAuthorization()) }
}
