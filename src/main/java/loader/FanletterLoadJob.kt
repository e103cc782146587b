package loader

import com.symerel.messages.app.App
import com.symerel.messages.app.activity.ActivityFanletter
import com.symerel.messages.remote.Failure
import fa.FanclubContentHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.FanletterResultCallback
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation

/**
 * Fetches the group's letter tickets, keeps their count ("TICKET_COUNT" in the host's preferences)
 * and hands it to the callback. A group is fetched by one job at a time (loading holds it).
 */
class FanletterLoadJob(
    private val continuation: String?,
    private val activity: ActivityFanletter,
    private val groupId: String,
    private val host: FanclubContentHost,
    private val callback: FanletterResultCallback,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loading += groupId
        try {
            val app = activity.application as App
            val count = withContext(Dispatchers.IO) { app.service.getLetterTickets(app.getAuthorization(), groupId.toLong()) }.sumOf { it.free + it.paid }
            FanclubContentHost.FanclubPreferences(host.activity, "hot_preference").preferences.edit().putInt("TICKET_COUNT", count).apply()
            callback.onTicketCount(count)
        } catch (e: Failure) {
            callback.onError(e.message)
        } finally {
            loading -= groupId
        }
    }

    companion object {
        /** The groups whose tickets are being fetched now. */
        @JvmField
        val loading: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }
}
