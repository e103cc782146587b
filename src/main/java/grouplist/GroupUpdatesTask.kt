package grouplist

import com.symerel.messages.app.activity.ActivityGroupList
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Hands each change of the groups on to GroupUpdates.events while the screen lives.
 */
class GroupUpdatesTask(private val activity: ActivityGroupList, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GroupUpdates.changes.collect {
            if (activity.isDestroyed) throw kotlinx.coroutines.CancellationException()
            GroupUpdates.events.postValue(it)
        }
    }
}

/**
 * Hands each change of the talks on to TalkUpdates.events while the screen lives.
 */
class TalkUpdatesTask(private val activity: ActivityGroupList, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TalkUpdates.changes.collect {
            if (activity.isDestroyed) throw kotlinx.coroutines.CancellationException()
            TalkUpdates.events.postValue(it)
        }
    }
}
