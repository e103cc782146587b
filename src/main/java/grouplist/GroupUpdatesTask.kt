package grouplist

import androidx.lifecycle.MutableLiveData
import com.symerel.messages.app.activity.ActivityGroupList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlin.coroutines.Continuation

/** Hands each change on to the events while the screen lives. */
private suspend fun relay(activity: ActivityGroupList, changes: SharedFlow<Any>, events: MutableLiveData<Any?>) {
    changes.collect {
        if (activity.isDestroyed) throw kotlinx.coroutines.CancellationException()
        events.postValue(it)
    }
}

/**
 * Hands each change of the groups on to GroupUpdates.events while the screen lives.
 */
class GroupUpdatesTask(private val activity: ActivityGroupList, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = relay(activity, GroupUpdates.changes, GroupUpdates.events)
}

/**
 * Hands each change of the talks on to TalkUpdates.events while the screen lives.
 */
class TalkUpdatesTask(private val activity: ActivityGroupList, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = relay(activity, TalkUpdates.changes, TalkUpdates.events)
}
