/*
 * Pages one group's media of one type out of the database for a gallery, keyed by MediaItem.key.
 * Factory builds each source on the application context and records it in a shared list. refresh
 * invalidates a group's live sources so their lists read again, and prunes sources that are
 * already invalid. The first load asks around the requested key; later pages ask after or before
 * the edge key.
 */
package media

import android.content.Context
import androidx.paging.DataSource
import androidx.paging.ItemKeyedDataSource
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.query
import com.symerel.messages.app.db.queryInitial

/** A group's media of one type, paged from the database around a key (a talk id or a month key), oldest first. */
class MediaDataSource(private val context: Context, private val type: MediaType, private val groupId: String) : ItemKeyedDataSource<String, MediaItem>() {
    enum class MediaType { PHOTO, MOVIE, VOICE }

    class Factory(private val context: Context, private val type: MediaType, private val groupId: String) : DataSource.Factory<String, MediaItem>() {
        override fun create(): DataSource<String, MediaItem> = MediaDataSource(context.applicationContext, type, groupId).also {
            synchronized(sources) { sources.add(it) }
        }
    }

    override fun getKey(item: MediaItem) = item.key

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<MediaItem>) {
        // Only the query's first element, the items, is passed on as the page.
        callback.onResult(AppDatabase(context).queryInitial(type, groupId, params.requestedInitialKey, params.requestedLoadSize).first)
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<MediaItem>) {
        // The page starts at the key's own row, which is already shown.
        val items = AppDatabase(context).query(type, groupId, params.key, params.requestedLoadSize, AppDatabase.TalkQueryDirection.EQUAL_TO_OR_AFTER)
        // Example: for key "t5" and rows t5, t6, t7, the page is t6, t7; if the key's row is not
        // among the rows, every row is passed on.
        val at = items.indexOfFirst { it.key == params.key }
        callback.onResult(if (at >= 0) items.drop(at + 1) else items)
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<MediaItem>) {
        callback.onResult(AppDatabase(context).query(type, groupId, params.key, params.requestedLoadSize, AppDatabase.TalkQueryDirection.BEFORE))
    }

    companion object {
        private val sources = mutableListOf<MediaDataSource>()

        /** The group's galleries read the database again. */
        fun refresh(groupId: String) {
            // Pruning and filtering happen under the list's lock, while invalidate runs outside it
            // on the copied matches.
            val stale = synchronized(sources) {
                sources.removeAll { it.isInvalid }
                sources.filter { it.groupId == groupId }
            }
            stale.forEach { it.invalidate() }
        }
    }
}
