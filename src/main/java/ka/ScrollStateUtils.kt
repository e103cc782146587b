package ka

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ja.Talk
import va.SavedPosition

/** Where a talk list stands. */
object ScrollStateUtils {
    /** The talk at the list's top and its row's offset, or null for an empty list. */
    @JvmStatic
    fun loadSavedPosition(list: RecyclerView): SavedPosition? {
        val manager = list.layoutManager as? LinearLayoutManager ?: return null
        val position = manager.findFirstVisibleItemPosition()
        @Suppress("UNCHECKED_CAST")
        val talks = (list.adapter as? PagedListAdapter<Talk, *>)?.currentList ?: return null
        if (position < 0 || position >= talks.size) return null
        val talk = talks[position] ?: return null
        return SavedPosition(talk.info.timelineId ?: talk.talkId, manager.findViewByPosition(position)?.top ?: 0)
    }

    /** The first row's position, or -1 for an empty list. */
    @JvmStatic
    fun findTopPosition(list: RecyclerView): Int = if ((list.adapter?.itemCount ?: 0) > 0) 0 else -1
}
