/*
 * Requests the fan club API base URL on the IO dispatcher, then on the main thread either passes
 * the address built by FanclubLoginViewModel.loginUrl to onLoginUrl or stops the loading indicator
 * and shows the login error.
 */
package na

import com.symerel.messages.app.App
import com.symerel.messages.app.activity.ActivityFanclubLogin
import com.symerel.messages.remote.AppConfigInfo
import com.symerel.messages.remote.Failure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Finds the fan club's login page (from the server's fc_api_base_url) and hands its address on;
 * when it can't be had, the login error shows.
 */
class FanclubLoginCoroutine(
    private val activity: ActivityFanclubLogin,
    private val onLoginUrl: (String) -> Unit,
    private val viewModel: FanclubLoginViewModel,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val app = activity.application as App
        val config = try {
            withContext(Dispatchers.IO) { AppConfigInfo.fromJson(app.service.getFanclubApiBaseUrl(app.getAuthorization())) }
        } catch (e: Failure) {
            // A Failure becomes null, so the error branch below runs on the main thread instead of
            // the exception leaving invoke.
            null
        }
        withContext(Dispatchers.Main) {
            if (config == null) {
                activity.setLoading("default", false)
                ActivityFanclubLogin.showLoginError(activity)
            } else {
                onLoginUrl(viewModel.loginUrl(config.value))
            }
        }
    }
}
