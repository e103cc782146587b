package z9

import com.symerel.messages.app.R
import com.symerel.messages.app.activity.ActivityFanclub
import com.symerel.messages.app.activity.BaseActivity2
import ha.AlertDialogs

/**
 * The fan club could not be loaded: the error shows, and the screen closes with it.
 */
class ContentFailureCallback(private val activity: ActivityFanclub) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.setLoading("default", false)
        activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication), object : BaseActivity2.DialogCallback {
            override fun onConfirm() {
            }

            override fun onDismiss() = activity.closeScreen()

            override fun onCancel() {
            }
        })
    }
}
