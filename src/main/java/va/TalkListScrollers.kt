package va

import android.app.Activity
import android.view.View
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.symerel.messages.app.activity.ActivityChatBot
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.getOldestUnread
import ja.Talk
import org.json.JSONObject
import storage.ChatbotTalkHistoryStore

/** Where the list stood: the talk at its top and that row's offset. */
class SavedPosition(@JvmField val talkId: String, @JvmField val offset: Int) {
    fun serialize(): String = JSONObject().put("talkId", talkId).put("offset", offset).toString()

    companion object {
        fun deserialize(value: String): SavedPosition? = try {
            JSONObject(value).let { SavedPosition(it.getString("talkId"), it.getInt("offset")) }
        } catch (e: org.json.JSONException) {
            null
        }
    }
}

/** A scroll that waits for the list's rows; cancel stops it waiting. */
abstract class TalkListSubscription(@JvmField val recyclerView: RecyclerView, private val adapter: PagedListAdapter<Talk, *>) :
    RecyclerView.AdapterDataObserver() {
    private var waiting = true

    init {
        adapter.registerAdapterDataObserver(this)
        recyclerView.post { if (adapter.itemCount > 0) onChanged() }
    }

    fun cancel() {
        if (waiting) adapter.unregisterAdapterDataObserver(this)
        waiting = false
    }

    override fun onChanged() {
        if (waiting && adapter.itemCount > 0) {
            cancel()
            scroll(adapter.currentList.orEmpty())
        }
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

    abstract fun scroll(talks: List<Talk>)
}

/** Puts the saved talk at the top once the rows come (the newest talk at the bottom when there is none). */
class RestorePositionScroller(@Suppress("UNUSED_PARAMETER") timeline: Boolean, recyclerView: RecyclerView, adapter: PagedListAdapter<Talk, *>,
                              private val position: SavedPosition?) : TalkListSubscription(recyclerView, adapter) {
    override fun scroll(talks: List<Talk>) {
        val index = talks.indexOfFirst { it.info.timelineId == position?.talkId }
        val manager = recyclerView.layoutManager as LinearLayoutManager
        if (index >= 0) manager.scrollToPositionWithOffset(index, position!!.offset) else manager.scrollToPosition(talks.size - 1)
    }
}

/** Scrolls the list to its first row. */
class TopScroller(recyclerView: RecyclerView, adapter: PagedListAdapter<Talk, *>, @Suppress("UNUSED_PARAMETER") mode: Int) :
    TalkListSubscription(recyclerView, adapter) {
    override fun scroll(talks: List<Talk>) = recyclerView.smoothScrollToPosition(0)
}

/** Shows the scroll-down button while there is more below. */
class ScrollDownButtonListener(private val button: FloatingActionButton) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        button.visibility = if (recyclerView.canScrollVertically(1)) View.VISIBLE else View.GONE
    }
}

/** Shows the unread button while the group's timeline (or chatbot conversation) has an unopened message. */
class UnreadButtonHelper(private val button: FloatingActionButton, private val activity: Activity, private val groupId: String,
                         private val favorite: Boolean, @Suppress("UNUSED_PARAMETER") timeline: Boolean) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) refresh(recyclerView)
    }

    fun refresh(@Suppress("UNUSED_PARAMETER") recyclerView: RecyclerView) {
        val unread = if (activity is ActivityChatBot) ChatbotTalkHistoryStore(activity, null).getHistories(groupId).getOldestUnreadSortKey(groupId)
            else AppDatabase(activity).getOldestUnread(groupId)
        button.visibility = if (!favorite && unread != null) View.VISIBLE else View.GONE
    }
}
