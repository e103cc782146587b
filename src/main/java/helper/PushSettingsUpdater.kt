package helper

import android.app.Activity
import com.symerel.messages.app.activity.ActivitySettingPushAll
import com.symerel.messages.app.activity.DialogActionListener
import com.symerel.messages.app.R
import ha.AlertDialogs
import model.PushList
import request.ApiRequest
import tasks.ApiCallback
import java.io.Serializable

/**
 * Reads a kind of push settings into the push settings screen, and saves the rows that it hands
 * back (a list with no rows, as from a screen that did not load, leaves the server's as they are).
 */
object PushSettingsUpdater {
    @JvmStatic
    fun load(activity: ActivitySettingPushAll, request: ApiRequest) {
        activity.setLoading("default", true)
        request.client.call(activity, object : ApiCallback {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(result: Any?) {
                activity.setLoading("default", false)
                activity.getViewModel().pushSettings.value = result as List<PushList>
            }

            override fun onError(errorCode: String?) {
                activity.setLoading("default", false)
                activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication), DialogActionListener(activity, false))
            }
        }) { app, service -> request.load(service, app.getAuthorization()) }
    }

    @JvmStatic
    fun save(activity: Activity, request: ApiRequest, pushList: Serializable?) {
        @Suppress("UNCHECKED_CAST")
        val rows = pushList as? List<PushList> ?: return
        if (rows.isEmpty()) return
        request.client.call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) {
            }

            override fun onError(errorCode: String?) {
                AlertDialogs.show(activity, AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication), DialogActionListener(activity, false))
            }
        }) { app, service -> request.save(service, app.getAuthorization(), rows) }
    }
}
