/*
 * Pages of 20 talks, with no placeholders, come from a database data source filtered by favorite
 * mode and search word. searchTalks downloads the group's timeline on the IO dispatcher and stores
 * each page in the database. It then invalidates the factory so the paged list reloads with the
 * new rows. Factory lets a ViewModelProvider build the model from these constructor arguments.
 */
package talk

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.symerel.messages.app.App
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.toTalkInfo
import com.symerel.messages.remote.Failure
import com.symerel.messages.remote.Timeline
import ja.Talk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.TalkDataSourceFactory

/** The talk rows that hold the search word, paged from the database; the search can read the group's whole timeline from the server first. */
class TalkSearchedListViewModel(context: Context, private val groupId: Long, isFavoriteMode: Boolean, searchWord: String?) : ViewModel() {
    private val app = context.applicationContext as App

    /**
     * A null search word becomes an empty string, and the group id is passed as text.
     */
    var dataSourceFactory: TalkDataSourceFactory? = TalkDataSourceFactory(context, groupId.toString(), isFavoriteMode, searchWord ?: "")
    var boundaryCallback: TalkBoundaryCallback? = null
    var config: PagedList.Config = PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build()
    var pagedList: LiveData<PagedList<Talk>> = LivePagedListBuilder(dataSourceFactory!!, config).build()

    /** The group's timeline, every page of it, is kept in the database, and the list searched again. */
    suspend fun searchTalks(onLoading: (Boolean) -> Unit, onFailure: (Throwable) -> Unit) {
        onLoading(true)
        try {
            withContext(Dispatchers.IO) {
                var timeline: Timeline? = app.service.getTimeline(app.getAuthorization(), groupId, null, null, null, null, null, null, null, null, null)
                while (timeline != null) {
                    AppDatabase(app).putTalkInfoList(timeline.messages.map { it.toTalkInfo() })
                    // Each page's continuation fetches the next page, and a page without one ends
                    // the loop, so storing goes on until the server returns no continuation.
                    timeline = timeline.continuation?.let { app.service.getTimelineFollowing(app.getAuthorization(), groupId, it) }
                }
            }
            // Invalidating makes the paged list load again from the database, which now holds the
            // stored rows.
            dataSourceFactory?.invalidate()
            onLoading(false)
        } catch (e: Failure) {
            // Only Failure is caught, and it goes to onFailure in place of onLoading(false).
            onFailure(e)
        }
    }

    class Factory(private val context: Context, private val groupId: Long, private val isFavoriteMode: Boolean, private val searchWord: String?) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TalkSearchedListViewModel(context, groupId, isFavoriteMode, searchWord) as T
    }
}
