package na

import com.symerel.messages.app.App
import com.symerel.messages.app.activity.ActivityFanclubLogin
import com.symerel.messages.app.common.ProfileLoader
import com.symerel.messages.remote.Failure
import com.symerel.messages.remote.FanclubRequestResource
import com.symerel.messages.remote.FanclubRequestTokenInfo
import com.symerel.messages.remote.FanclubResponseResource
import com.symerel.messages.remote.FanclubResponseTokenInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Links the fan club account that the login page's code names: the code buys a fan club token,
 * the token reads the account, and the account goes into the profile on the server (and the one
 * the app keeps). The result (linked or not) goes to the callback.
 */
class FanclubLinkCoroutine(
    private val viewModel: FanclubLoginViewModel,
    private val activity: ActivityFanclubLogin,
    private val code: String,
    private val onResult: (Boolean) -> Unit,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val app = activity.application as App
        val linked = try {
            withContext(Dispatchers.IO) {
                val service = app.service
                val token = FanclubResponseTokenInfo.fromJson(service.getFanclubToken(app.getAuthorization(),
                    FanclubRequestTokenInfo.toJson(FanclubRequestTokenInfo("authorization_code", code, viewModel.clientId, viewModel.redirectUri))!!))
                    ?: return@withContext false
                val account = FanclubResponseResource.fromJson(service.getFanclubResource(app.getAuthorization(),
                    FanclubRequestResource.toJson(FanclubRequestResource(viewModel.clientId, listOf("profile")))!!, token.token_type, token.access_token))
                    ?: return@withContext false
                val (profile, _, _) = service.getProfile(app.getAuthorization())
                val (saved, thumbnail, _) = service.setProfile(app.getAuthorization(), profile.copy(fc_account_id = account.result.uid))
                ProfileLoader.keep(activity, saved, thumbnail)
                true
            }
        } catch (e: Failure) {
            false
        }
        withContext(Dispatchers.Main) { onResult(linked) }
    }
}
