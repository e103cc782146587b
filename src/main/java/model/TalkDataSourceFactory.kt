/*
 * Builds paged sources over the talk table. Each page compares sortKey with the sort key of the
 * edge talk's row, and every row becomes a Talk with the group and its sender's talent. The
 * factory keeps the last source it created, so invalidate reaches the list now shown.
 */
package model

import android.content.Context
import androidx.paging.DataSource
import androidx.paging.ItemKeyedDataSource
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.Dto
import com.symerel.messages.app.db.dto.TalkInfo
import ja.Talk

/**
 * The group's talk rows (its favourites in favourite mode) whose text holds the search word, in
 * the timeline's order, keyed by talk id.
 */
class TalkDataSourceFactory(context: Context, private val groupId: String, private val isFavoriteMode: Boolean, private val searchWord: String) :
    DataSource.Factory<String, Talk>() {
    private val context = context.applicationContext
    private var source: DataSource<String, Talk>? = null

    override fun create(): DataSource<String, Talk> = Source().also { source = it }

    /** The list reads the database again. */
    fun invalidate() {
        source?.invalidate()
    }

    private inner class Source : ItemKeyedDataSource<String, Talk>() {
        override fun getKey(item: Talk): String = item.talkId

        override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<Talk>) {
            // With no initial key, or one whose talk is no longer stored, paging starts at the
            // smallest sortKey; otherwise it starts at the key's own row.
            val from = params.requestedInitialKey?.let { sortKeyOf(it) }
            callback.onResult(if (from == null) load("", null, "ASC", params.requestedLoadSize) else load("AND sortKey>=?", from, "ASC", params.requestedLoadSize))
        }

        override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<Talk>) {
            callback.onResult(sortKeyOf(params.key)?.let { load("AND sortKey>?", it, "ASC", params.requestedLoadSize) } ?: emptyList())
        }

        override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<Talk>) {
            // Rows before the key are fetched nearest first, so the limit keeps the closest ones,
            // and are then reversed. Example: keys 1 to 10, edge 8, limit 3 gives 5, 6, 7.
            callback.onResult(sortKeyOf(params.key)?.let { load("AND sortKey<?", it, "DESC", params.requestedLoadSize).reversed() } ?: emptyList())
        }
    }

    private fun sortKeyOf(talkId: String) = AppDatabase(context).getTalkInfo(talkId)?.sortKey

    private fun load(condition: String, sortKey: String?, order: String, limit: Int): List<Talk> {
        val database = AppDatabase(context)
        val group = database.getGroupInfo(groupId)
        val talents = database.talentInfoList.associateBy { it.talentId }
        // Backslash, % and _ are escaped so they match literally under ESCAPE '\'. Backslash is
        // escaped first, so the added escapes are not doubled. Example: "50%" becomes "%50\%%".
        val word = "%" + searchWord.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"
        val favorite = if (isFavoriteMode) "AND isFavorite=1" else ""
        return Dto.simpleQueryForDtoCollection(database.mOpenHelper,
            "WHERE groupId=? AND text LIKE ? ESCAPE '\\' AND NOT isDeleted $favorite $condition ORDER BY sortKey $order LIMIT $limit",
            TalkInfo::class.java, ArrayList(), *listOfNotNull(groupId, word, sortKey).toTypedArray())
            .map { Talk(it, group, talents[it.talentId]) }
    }
}
