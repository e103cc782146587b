package z9

import com.symerel.messages.app.activity.ActivityFanclubLogin
import com.symerel.messages.app.activity.DialogListener

/**
 * The fan club login's error alert: its button closes the login.
 */
class LoginErrorCallback(private val activity: ActivityFanclubLogin) : DialogListener {
    override fun onNegative() = activity.closeScreen()

    override fun onPositive() = activity.closeScreen()

    override fun onNeutral() = activity.closeScreen()
}
