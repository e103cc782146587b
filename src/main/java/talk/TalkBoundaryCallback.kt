package talk

import android.app.Activity
import androidx.paging.PagedList
import com.symerel.messages.app.activity.ActivityTalkSearchedList
import ja.Talk
import model.TalkDataSourceFactory

/** At the end of the hits that the database holds, the search reads the group's timeline from the server once more. */
class TalkBoundaryCallback(private val activity: Activity, private val groupId: String?, private val factory: TalkDataSourceFactory, private val favorite: Boolean) :
    PagedList.BoundaryCallback<Talk>() {
    override fun onZeroItemsLoaded() = search()

    override fun onItemAtEndLoaded(itemAtEnd: Talk) = search()

    private fun search() {
        val list = activity as? ActivityTalkSearchedList ?: return
        if (!list.isLoading) list.requestTalkSearch()
    }
}
