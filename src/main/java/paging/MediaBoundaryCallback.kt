/*
 * Paging calls onZeroItemsLoaded or onItemAtFrontLoaded, and both lead to fetchOlder, which asks
 * the server for the timeline page after the held continuation, then on success stores the new
 * continuation and calls MediaDataSource.refresh for the group. loadState lets observers follow
 * LOADING, LOADED and FAILED.
 */
package paging

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.toTalkInfo
import com.symerel.messages.remote.Timeline
import media.MediaDataSource
import media.MediaItem
import tasks.ApiCallback

/**
 * Once a gallery has shown the group's oldest medium that the database holds, fetches the
 * timeline's next older page from the server under the talk screen's continuation, keeps its rows
 * and moves the continuation on.
 */
class MediaBoundaryCallback(private val activity: Activity, private val groupId: String, continuation: String?) :
    PagedList.BoundaryCallback<MediaItem>() {

    enum class LoadState { LOADING, LOADED, FAILED }

    /**
     * Holds the cursor that fetchOlder reads; the continuation LiveData mirrors it for observers.
     */
    class ResponseManager(var continuation: String?)

    @JvmField
    val responseManager = ResponseManager(continuation)

    @JvmField
    val continuation = MutableLiveData(continuation)

    val loadState = MutableLiveData<LoadState>()

    override fun onZeroItemsLoaded() = fetchOlder()

    override fun onItemAtFrontLoaded(itemAtFront: MediaItem) = fetchOlder()

    fun fetchOlder() {
        /**
         * A null continuation stops here, so once the server returns none, boundary calls do
         * nothing.
         */
        val cursor = responseManager.continuation ?: return
        /**
         * One fetch at a time: a boundary hit while loading is dropped, while after LOADED or
         * FAILED the next hit tries again.
         */
        if (loadState.value == LoadState.LOADING) return
        loadState.value = LoadState.LOADING
        /**
         * The trailing work both fetches the page after cursor and stores its messages as talk
         * info in AppDatabase before returning the timeline.
         */
        ApiClient.call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) {
                // The result is the Timeline that the work returns.
                responseManager.continuation = (result as Timeline).continuation
                continuation.value = responseManager.continuation
                loadState.value = LoadState.LOADED
                MediaDataSource.refresh(groupId)
            }

            override fun onError(errorCode: String?) {
                loadState.value = LoadState.FAILED
            }
        }) { app, service ->
            service.getTimelineFollowing(app.getAuthorization(), groupId.toLong(), cursor).also { timeline ->
                AppDatabase(activity).putTalkInfoList(timeline.messages.map { it.toTalkInfo() })
            }
        }
    }
}
