/*
 * A ViewPager2 adapter with two pages, each a three-column RecyclerView backed by its own Grid, a
 * PagedListAdapter over MediaDataSource for one media type. Binding a page attaches its Grid,
 * makes headers span the whole row and starts paging on first bind; jumpTo restarts a Grid's
 * paging at a chosen item and scrolls to it. Every Grid uses the activity's boundaryCallback, and
 * setCalendarVisible rebinds the pages to change their alpha.
 */
package paging

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.symerel.messages.app.R
import com.symerel.messages.app.activity.ActivityMediaList
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.getMediaItemAfterSpecifiedDate
import media.MediaDataSource
import media.MediaItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The gallery's tabs, photos then movies: each page a grid of the group's media, oldest first,
 * with a header for each month. A medium's tap opens it.
 */
class MediaPagerAdapter(private val activity: ActivityMediaList, private val groupId: String) :
    RecyclerView.Adapter<MediaPagerAdapter.Page>(), TabLayoutMediator.TabConfigurationStrategy {

    class Page(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    /**
     * This order fixes the tab order: index 0 is PHOTO and 1 is MOVIE, matching onConfigureTab.
     */
    private val grids = listOf(Grid(MediaDataSource.MediaType.PHOTO), Grid(MediaDataSource.MediaType.MOVIE))
    private var calendarVisible = false

    override fun getItemCount() = grids.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Page {
        val list = RecyclerView(parent.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        list.layoutManager = GridLayoutManager(parent.context, COLUMNS)
        return Page(list)
    }

    override fun onBindViewHolder(page: Page, position: Int) {
        val grid = grids[position]
        // The bound list is kept so load can scroll it once a new list arrives.
        grid.view = page.list
        (page.list.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers take all COLUMNS spans, so each month starts its own row; with 3 columns, a
            // header after two media does not fit the one free span and fills the next row.
            override fun getSpanSize(index: Int) = if (grid.getItemViewType(index) == HEADER) COLUMNS else 1
        }
        page.list.adapter = grid
        // Half transparent while the calendar shows; setCalendarVisible rebinds to apply it.
        page.list.alpha = if (calendarVisible) 0.5f else 1f
        // Paging starts only on a page's first bind; rebinding, as after setCalendarVisible, does
        // not reload.
        if (grid.pages == null) grid.load(null)
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Any position other than 0 gets the movie title.
        tab.setText(if (position == 0) R.string.media_tab_photo else R.string.media_tab_movie)
    }

    /** The pages dim while the calendar shows over them. */
    @SuppressLint("NotifyDataSetChanged")
    fun setCalendarVisible(visible: Boolean) {
        calendarVisible = visible
        // Both pages rebind so onBindViewHolder applies the new alpha.
        notifyDataSetChanged()
    }

    /** The page goes to its first medium sent on the day or after. */
    fun jumpTo(position: Int, day: Date) {
        val grid = grids[position]
        // Asks the database for media of this tab's type in the group from the day on and takes
        // the first; with no match the page is left unchanged.
        val first = AppDatabase(activity).getMediaItemAfterSpecifiedDate(grid.type, groupId, day).firstOrNull() ?: return
        // Restarting paging at that item's key lets load scroll to it once the list arrives.
        grid.load(first.key)
    }

    inner class Grid(val type: MediaDataSource.MediaType) : PagedListAdapter<MediaItem, RecyclerView.ViewHolder>(DIFF) {
        var pages: LiveData<PagedList<MediaItem>>? = null
        var view: RecyclerView? = null

        /** Pages the media from the key's (the newest when null), and shows the key's row. */
        fun load(key: String?) {
            // The old LiveData stops being observed, so an earlier list cannot replace the new
            // one.
            pages?.removeObservers(activity)
            // Pages of 30 without placeholders, so the list holds only loaded items and
            // indexOfFirst below sees their real positions.
            val config = PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
            pages = LivePagedListBuilder(MediaDataSource.Factory(activity, type, groupId), config)
                .setBoundaryCallback(activity.boundaryCallback).setInitialLoadKey(key).build().also {
                    it.observe(activity) { list ->
                        submitList(list) {
                            // Runs after the list is applied, and scrolls only when the key's item
                            // is in the loaded list, putting it at the top of the grid.
                            val at = list.indexOfFirst { item -> item.key == key }
                            if (at >= 0) (view?.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(at, 0)
                        }
                    }
                }
        }

        /**
         * Headers and media get different view types, which the page's span lookup reads.
         */
        override fun getItemViewType(position: Int) = if (getItem(position) is MediaItem.HeaderItem) HEADER else MEDIUM

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            val density = parent.resources.displayMetrics.density
            if (viewType == MEDIUM) {
                // Media are 96dp tall tiles converted to pixels by density; at density 2.0 that is
                // 192px.
                text.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (96 * density).toInt())
                text.setBackgroundColor(Color.rgb(0x90, 0xA4, 0xAE))
                text.setTextColor(Color.WHITE)
                text.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            } else {
                // Headers get 8dp padding on the left, top and bottom only.
                text.setPadding((8 * density).toInt(), (8 * density).toInt(), 0, (8 * density).toInt())
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Headers show the first seven characters of sentMonth, which must be at least that
            // long; media show their date and open on tap.
            val text = holder.itemView as TextView
            when (val item = getItem(position)) {
                is MediaItem.HeaderItem -> text.text = item.sentMonth.substring(0, 7)
                is MediaItem.MediaRecord -> {
                    // Locale.US keeps the digits and separators the same whatever the device
                    // language.
                    text.text = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(item.date)
                    text.setOnClickListener { activity.openMedia(item, type) }
                }
                // getItem can return null; the tile then shows no text.
                null -> text.text = null
            }
        }
    }

    companion object {
        private const val COLUMNS = 3
        private const val PAGE_SIZE = 30
        /**
         * HEADER and MEDIUM are the two view types that Grid returns.
         */
        private const val HEADER = 0
        private const val MEDIUM = 1

        private val DIFF = object : DiffUtil.ItemCallback<MediaItem>() {
            // Items match by key and are unchanged when equals says so, so a new list rebinds only
            // the rows that differ.
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem.key == newItem.key

            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem == newItem
        }
    }
}
