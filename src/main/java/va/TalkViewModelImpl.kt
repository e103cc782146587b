/*
 * Pages one group's talk, or only its favourites: keep writes server timeline pages into the
 * TalkInfo table, and TalkDataSource reads them back ordered by sortKey, led by a synthetic
 * past-messages row while that row is due. refresh fetches the first page, then posts the talk to
 * jump to and an unopened voice message to present as a call; reaching the list's end fetches the
 * next page by the stored continuation. Each successful request and each change event for this
 * group invalidates the source so the list reloads.
 */
package va

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import androidx.paging.DataSource
import com.symerel.messages.app.R
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.Dto
import com.symerel.messages.app.db.dto.TalkInfo
import com.symerel.messages.app.db.getOldestUnread
import com.symerel.messages.app.db.toTalkInfo
import com.symerel.messages.remote.Service
import com.symerel.messages.remote.Timeline
import ja.Talk
import ja.TalkState
import ja.TalkStats
import tasks.ApiCallback

/**
 * A group's talk (or its favourites) for the talk screen: the server's timeline kept as talk rows,
 * and the list paged out of the database. The first page comes on refresh, the following ones by
 * the continuation when the list reaches its end.
 */
open class TalkViewModelImpl(
    context: Context,
    private val groupId: Long,
    private val favorite: Boolean,
    private val savedTalkId: String?,
) : ViewModel(), TalkViewModel {
    class Factory(private val context: Context, private val groupId: Long, private val favorite: Boolean, private val savedTalkId: String?) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TalkViewModelImpl(context.applicationContext, groupId, favorite, savedTalkId) as T
    }

    /** The talk to show (the saved or the oldest unread one) and a voice message to show as a call. */
    class TalkResult(@JvmField val talk: TalkInfo?, @JvmField val callTalk: TalkInfo?)

    private val context = context.applicationContext
    private val database = AppDatabase(context)
    private val group = groupId.toString()
    private val pageSize = context.resources.getInteger(R.integer.count_talk_paging_items)
    /**
     * A negative resource value means one page: with a page size of 20, -1 gives a prefetch
     * distance of 20.
     */
    private val prefetch = context.resources.getInteger(R.integer.count_talk_prefetch_items).let { if (it < 0) pageSize else it }
    /**
     * Set by bind; the server calls need it, so without it refresh only updates the state and no
     * following page is fetched.
     */
    private var activity: Activity? = null
    /**
     * Null before any page is stored; keep turns a missing server continuation into an empty
     * string, which stops loadFollowing.
     */
    private var continuation: String? = null
    /**
     * Guards against a second following-page request while one is running; both callbacks clear
     * it.
     */
    private var loadingFollowing = false
    private var source: TalkDataSource? = null
    private val talks: LiveData<PagedList<Talk>>
    private val searchResults = MutableLiveData<TalkResult>()
    private val errors = MutableLiveData<String>()
    private val state = MutableLiveData<TalkState>()
    /**
     * Change events carry a group id, and only this group's events invalidate the source.
     */
    private val changes = Observer<String> { if (it == group) source?.invalidate() }

    init {
        val config = PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(prefetch)
            .setInitialLoadSizeHint(pageSize * 3).setEnablePlaceholders(false).build()
        val factory = object : DataSource.Factory<Int, Talk>() {
            override fun create(): DataSource<Int, Talk> = TalkDataSource().also { source = it }
        }
        // When a saved talk is given, the first load starts around its position; an unknown id
        // gives null, leaving the paging library's default start.
        talks = LivePagedListBuilder(factory, config).setInitialLoadKey(savedTalkId?.let { positionOf(it) })
            .setBoundaryCallback(object : PagedList.BoundaryCallback<Talk>() {
                override fun onItemAtEndLoaded(itemAtEnd: Talk) = loadFollowing()
            }).build()
        TalkStats.changes.observeForever(changes)
    }

    override fun onCleared() {
        TalkStats.changes.removeObserver(changes)
    }

    override fun bind(activity: Activity) {
        this.activity = activity
    }

    override fun getTalks(): LiveData<PagedList<Talk>> = talks
    override fun getSearchResults(): LiveData<TalkResult> = searchResults
    override fun getErrors(): LiveData<String> = errors
    override fun getState(): LiveData<TalkState> = state
    override fun getContinuation(): String? = continuation

    override fun setContinuation(continuation: String?) {
        this.continuation = continuation
    }

    /** The call was answered: the talk is kept as called. */
    override fun onCallConnected(talkId: String) {
        database.setCalled(talkId)
    }

    /** Reads the group again, then (forced, or the first time) the timeline's first page. */
    override fun refresh(mode: ApiClient.CachePolicy) {
        // The group's state is posted even when no activity is bound.
        database.getGroupInfo(group)?.let { state.value = TalkState(it) }
        val activity = activity ?: return
        // With RespectCache, any continuation already stored, even an empty one, means the first
        // page was fetched, so nothing is requested.
        if (mode == ApiClient.CachePolicy.RespectCache && continuation != null) return
        ApiClient.call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) {
                source?.invalidate()
                // The extension closes the database it reads: it reads through its own.
                val target = (savedTalkId ?: AppDatabase(context).getOldestUnread(group))?.let { database.getTalkInfo(it) }
                // Finds the newest voice message of the group that is unopened, not deleted and
                // not yet called; IS NOT 1 also lets a NULL isCalled through.
                val call = Dto.simpleQueryForDtoCollection(database.mOpenHelper,
                    "WHERE groupId=? AND mediaType=? AND NOT isOpen AND isCalled IS NOT 1 AND NOT isDeleted ORDER BY sortKey DESC LIMIT 1",
                    TalkInfo::class.java, ArrayList(), group, TalkInfo.MEDIA_VOICE.toString()).firstOrNull()
                searchResults.value = TalkResult(target, call)
            }

            override fun onError(errorCode: String?) {
                errors.value = errorCode
            }
        }) { app, service ->
            keep(service.getTimeline(app.getAuthorization(), groupId, null, null, null, null, pageSize, Service.Query.OrderedBy.Ascending,
                if (favorite) true else null, null, null))
        }
    }

    /** The page after the last one, by its continuation. */
    private fun loadFollowing() {
        val activity = activity
        val cursor = continuation
        // No following page is fetched without an activity, while the continuation is null or
        // empty, or while one is already loading.
        if (activity == null || cursor.isNullOrEmpty() || loadingFollowing) return
        loadingFollowing = true
        ApiClient.call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) {
                loadingFollowing = false
                source?.invalidate()
            }

            override fun onError(errorCode: String?) {
                loadingFollowing = false
                errors.value = errorCode
            }
        }) { app, service -> keep(service.getTimelineFollowing(app.getAuthorization(), groupId, cursor)) }
    }

    private fun keep(timeline: Timeline): Any {
        // Messages, letters and comments are stored in one list; comments need the group id to
        // become talk rows.
        database.putTalkInfoList(timeline.messages.map { it.toTalkInfo() } + timeline.letters.map { it.toTalkInfo() } +
            timeline.comments.map { it.toTalkInfo(group) })
        continuation = timeline.continuation ?: ""
        return continuation!!
    }

    /** The past-messages row leads the timeline until they are loaded. */
    private fun hasPastRow() = !favorite &&
        !context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).getBoolean("SETTING_PAST_MESSAGES_LOADED_OF_GROUP_$group", false)

    /**
     * Shared by the count, positionOf and the page query, so positions and totals count the same
     * rows.
     */
    private fun where() = "WHERE groupId=? AND NOT isDeleted" + if (favorite) " AND isFavorite=1" else ""

    private fun positionOf(talkId: String): Int? {
        val sortKey = database.getTalkInfo(talkId)?.sortKey ?: return null
        // A talk's position is the number of rows sorting before it, plus one for the past row: 5
        // earlier rows with the past row give position 6.
        return database.mOpenHelper.readableDatabase.rawQuery("SELECT COUNT(*) FROM TalkInfo ${where()} AND sortKey<?", arrayOf(group, sortKey))
            .use { it.moveToNext(); it.getInt(0) } + if (hasPastRow()) 1 else 0
    }

    private inner class TalkDataSource : PositionalDataSource<Talk>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Talk>) {
            val total = count()
            val position = computeInitialLoadPosition(params, total)
            callback.onResult(load(position, computeInitialLoadSize(params, position, total)), position)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Talk>) {
            callback.onResult(load(params.startPosition, params.loadSize))
        }

        private fun count(): Int = database.mOpenHelper.readableDatabase.rawQuery("SELECT COUNT(*) FROM TalkInfo ${where()}", arrayOf(group))
            .use { it.moveToNext(); it.getInt(0) } + if (hasPastRow()) 1 else 0

        private fun load(position: Int, size: Int): List<Talk> {
            val groupInfo = database.getGroupInfo(group)
            val talents = database.talentInfoList.associateBy { it.talentId }
            val past = if (hasPastRow()) 1 else 0
            val rows = ArrayList<TalkInfo>()
            // The synthetic past-messages row exists only at position 0, with the fixed ids "3:1"
            // and kind 3.
            if (position == 0 && past == 1) {
                rows.add(TalkInfo().also { it.talkId = "3:1"; it.timelineId = "3:1"; it.groupId = group; it.kind = 3 })
            }
            // Table offsets shift back one when the past row is shown: position 20 reads from
            // table offset 19, and position 0 reads from offset 0 with one fewer row, since the
            // synthetic row fills the first slot.
            val offset = maxOf(position - past, 0)
            Dto.simpleQueryForDtoCollection(database.mOpenHelper, "${where()} ORDER BY sortKey LIMIT ${size - rows.size} OFFSET $offset",
                TalkInfo::class.java, rows, group)
            return rows.map { Talk(it, groupInfo, talents[it.talentId]) }
        }
    }
}
