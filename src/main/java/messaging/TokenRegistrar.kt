package messaging

import android.content.Context
import com.symerel.messages.remote.DeviceToken
import com.symerel.messages.remote.Failure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers the push token kept in "hot_preference" (KEY_GCM_REGISTER_ID) with the server, at its
 * url (ApiConfig.registerUrl); the time of a registration is kept as the splash keeps it. A
 * failure, as before an account exists, waits for the next token or start.
 */
class TokenRegistrar(context: Context, messaging: MessagingContext, url: String) {
    init {
        val preferences = context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE)
        val token = preferences.getString("KEY_GCM_REGISTER_ID", null)
        if (token != null) {
            messaging.coroutineScope.launch(Dispatchers.IO) {
                try {
                    messaging.service.setDeviceToken(messaging.authorization, DeviceToken.createAndroidToken(token))
                    preferences.edit().putLong("KEY_API_CALL_TIME_KEY_API_USE_FOR_PUSH_TOKEN", System.currentTimeMillis()).apply()
                } catch (e: Failure) {
                }
            }
        }
    }
}
