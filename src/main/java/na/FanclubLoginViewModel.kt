package na

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The fan club's sign-in: the app's client id, the address that the login page sends the user
 * back to with a code, and that code.
 */
class FanclubLoginViewModel : ViewModel() {
    class FanclubLoginViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(FanclubLoginViewModel())!!
    }

    val clientId = "messages-app"
    val redirectUri = "messages-fc://callback"

    /** The login page's address on the fan club's API. */
    fun loginUrl(apiBaseUrl: String): String = Uri.parse("$apiBaseUrl/login").buildUpon()
        .appendQueryParameter("client_id", clientId).appendQueryParameter("redirect_uri", redirectUri).build().toString()

    fun isRedirectUrl(url: String) = url.startsWith(redirectUri)

    fun extractCode(uri: Uri): String? = uri.getQueryParameter("code")
}
