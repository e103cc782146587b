package listener

import android.view.View
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import com.symerel.messages.app.R
import com.symerel.messages.app.activity.ActivityTalkSearchedList
import ja.Talk

/** Shows the hits; with none, the empty state, whose button searches the server's timeline again. */
class SearchResultObserver(private val activity: ActivityTalkSearchedList) : Observer<PagedList<Talk>> {
    override fun onChanged(value: PagedList<Talk>) {
        activity.listAdapter.submitList(value)
        activity.emptyStateLayout.visibility = if (value.isEmpty()) View.VISIBLE else View.GONE
        activity.findViewById<View>(R.id.search_retry)!!.setOnClickListener { activity.listAdapter.reload {} }
    }
}
