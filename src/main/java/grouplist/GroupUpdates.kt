package grouplist

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The groups changed: loaders emit into changes, and GroupUpdatesTask hands each change on to the
 * screen as an event.
 */
object GroupUpdates {
    @JvmField
    val events = MutableLiveData<Any?>()

    @JvmField
    val changes = MutableSharedFlow<Any>(extraBufferCapacity = 16)
}

/**
 * The talks changed (new ones arrived): the same, for TalkUpdatesTask.
 */
object TalkUpdates {
    @JvmField
    val events = MutableLiveData<Any?>()

    @JvmField
    val changes = MutableSharedFlow<Any>(extraBufferCapacity = 16)
}
