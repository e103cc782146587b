package z9

import android.app.Activity
import com.symerel.messages.app.activity.ActivityFanclubLogin

/**
 * The fan club account is linked, or not: linked closes the login with OK, else the error shows.
 */
class LoginResultCallback(private val activity: ActivityFanclubLogin) : (Boolean) -> Unit {
    override fun invoke(linked: Boolean) {
        activity.setLoading("default", false)
        if (linked) {
            activity.setResult(Activity.RESULT_OK)
            activity.closeScreen()
        } else {
            ActivityFanclubLogin.showLoginError(activity)
        }
    }
}
