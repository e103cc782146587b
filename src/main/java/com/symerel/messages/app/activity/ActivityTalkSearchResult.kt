/*
 * Shows the hits of a talk search within one group and lets the user step between them with up and
 * down arrows. initViews reads the search word and selected sortKey from the Intent, then the
 * parent setup runs initButtons. initButtons wires the search field and buttons, installs a
 * RestorePositionScroller at that sortKey, observes searchResults and starts the first fetch.
 * setTalks stores the hit list and derives currentIndex and the "n/total" label from sortKey.
 * moveToAdjacentTalk picks the neighbouring hit; it scrolls there directly when the hit is loaded
 * nearby, and otherwise asks the view model to loadAround it and watches jumpResult while the
 * arrows are disabled.
 */
package com.symerel.messages.app.activity

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.symerel.messages.app.common.Analytics
import com.symerel.messages.app.util.SearchWordUtils
import com.symerel.messages.app.view.talk.TalkListPriority
import com.symerel.messages.app.view.talk.TalkSearchResultViewModel
import com.symerel.messages.app.R
import ja.Talk
import va.RestorePositionScroller
import va.SavedPosition
import va.TalkViewModel
import z9.FocusChangeHandler

class ActivityTalkSearchResult : ActivityTalk() {
    companion object {
        const val DEFAULT_POSITION = 0
    }
    /**
     * Sort key of the selected hit; moveToAdjacentTalk replaces it, setTalks looks it up, and the
     * view model captures it when first created.
     */
    var sortKey: String? = null

    /**
     * Current hit list, null until setTalks runs; currentIndex points into it.
     */
    var mTalks : List<Talk>? = null

    /**
     * Created once with the sortKey current at first use. A later change to sortKey does not
     * rebuild the view model. groupId must parse as a Long.
     */
    override fun getViewModel(): TalkViewModel {
        // Double-checked locking so concurrent first calls create only one view model.
        if (viewModel == null) {
            synchronized(this) {
                if (viewModel == null) {
                    val factory = TalkSearchResultViewModel.Factory(this, groupId.toLong(), favoriteMode, sortKey)
                    viewModel = ViewModelProvider(viewModelStore, factory).get(TalkSearchResultViewModel::class.java)
                }
            }
        }
        return viewModel as TalkSearchResultViewModel
    }

    lateinit var mJumpPositionTextView: TextView
    lateinit var mUpButton: ImageButton
    lateinit var mDownButton: ImageButton
    @JvmField var navigationBusy: Boolean = false
    var currentIndex: Int = 0

    /**
     * Linear scan returning the index of the first talk whose sortKey equals key, or -1 when none
     * matches.
     */
    fun doCountTalkIndex(d: PagedList<Talk>, key: String): Int {
        var i = 0
        for (talk in d) {
            if (talk.sortKey == key) {
                return i
            }
            ++ i
        }
        return -1
    }

    fun fetchSearchResults() {
        val viewModel = getViewModel() as TalkSearchResultViewModel
        // The raw search word is normalized by SearchWordUtils before the query is sent.
        val text = SearchWordUtils.normalize(searchWord)
        viewModel.fetchSearchResults(this, groupId, favoriteMode, text)
    }

    override fun openReply(talk: Talk) {
        // navigationLocked blocks a second launch from repeated taps; this method never clears it.
        if (!navigationLocked) {
            navigationLocked = true
            ActivityTalkReply.launchReply(this, 103, talk.talkId)
        }
    }

    fun setNavigationBusy(busy: Boolean) {
        // Both arrows are disabled together while a jump is loading, so the buttons cannot start
        // an overlapping load.
        mUpButton.isEnabled = !busy
        mDownButton.isEnabled = !busy
        this.navigationBusy = busy
    }

    /**
     * Left empty so no header setup runs on this screen.
     */
    override fun setupHeader() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_talk_search_result
    }

    override fun initHeader() {
    }

    /**
     * The extras are read first because initButtons, which setupAll runs next, relies on sortKey
     * being set.
     */
    override fun initViews() {
        searchWord = intent.getStringExtra("SEARCH_WORD")
        sortKey = intent.getStringExtra("SELECTED_SORT_KEY")
        super.initViews()
    }

    /**
     * Section switching does nothing on this screen.
     */
    override fun setVisibleSection(g: ActivityTalk.TalkSection, any: Int) {}

    override fun initButtons() {
        super.initButtons()
        findViewById<View>(R.id.header_search)!!.setOnClickListener(OnClickHandler(this, 0))
        this.searchEditText.setOnKeyListener(OnKeyHandler)
        this.searchEditText.onFocusChangeListener = FocusChangeHandler(this)
        // The field is prefilled with the word the search was opened with.
        this.searchEditText.setText(this.searchWord)
        (findViewById<View>(R.id.all_delete_button) as ImageButton).visibility = View.GONE
        (findViewById<View>(R.id.search_layout_close_button) as ImageButton).setOnClickListener(
            OnClickHandler(this, 1)
        )
        this.mJumpPositionTextView = findViewById<View>(R.id.jump_position_text) as TextView
        this.mUpButton = findViewById<View>(R.id.up_button) as ImageButton
        this.mUpButton.setOnClickListener(OnClickHandler(this, 2))
        this.mDownButton = findViewById<View>(R.id.down_button) as ImageButton
        this.mDownButton.setOnClickListener(OnClickHandler(this, 3))
        // sortKey!! throws if the Intent carried no SELECTED_SORT_KEY; the scroller restores the
        // list to that key.
        val talkListBinder =
            RestorePositionScroller(true, this.talkList, this.talkAdapter, SavedPosition(sortKey!!, 0))
        // Any scroller already running is cancelled before it is replaced, so two restorations do
        // not compete.
        if (null != this.listScroller) {
            this.listScroller.cancel()
        }
        this.listScroller = talkListBinder
        (getViewModel() as TalkSearchResultViewModel).searchResults.observe(this, SearchResultObserver(this))
        fetchSearchResults()
    }

    fun moveToAdjacentTalk(up: Boolean) {
        if (mTalks == null || mTalks!!.isEmpty()) {
            return
        }
        // Wraps around at both ends: with 5 hits, up from index 0 picks index 4 and down from
        // index 4 picks index 0.
        val key = (if (up) {
            if (this.currentIndex - 1 >= 0) this.mTalks!![this.currentIndex - 1] else this.mTalks!![this.mTalks!!.size - 1]
        } else if (this.mTalks!!.size > this.currentIndex + 1) this.mTalks!![this.currentIndex + 1] else this.mTalks!![0]).sortKey
        // A hit without a sort key cannot be located, so nothing happens.
        if (key.isEmpty()) {
            return
        }
        // Stopping any fling first keeps the first visible position stable for the lookup below.
        this.talkList.stopScroll()
        sortKey = key
        val firstVisibleItem: Int
        // Any failure, including a missing LinearLayoutManager, yields -1 and ends the move;
        // sortKey has already been changed by then.
        firstVisibleItem = try {
            val layoutManager =
                this.talkList.layoutManager as? LinearLayoutManager ?:
                throw IllegalStateException("Missing LinearLayoutManager")
            layoutManager.findFirstVisibleItemPosition()
        } catch (th: Exception) {
            -1
        }
        if (firstVisibleItem < 0) {
            return
        }
        val firstVisibleTalk = this.talkAdapter.getItem(firstVisibleItem)
        val currentList = this.talkAdapter.currentList
        if (currentList != null) {
            val targetIndex = doCountTalkIndex(currentList, key)
            // E.g. target 45 with first visible 20 gives distance 25 and is scrolled to directly;
            // target 60 gives 40, and a target not yet loaded gives -1, and both take the
            // loadAround path.
            val distance = Math.abs(targetIndex - firstVisibleItem)
            // A target that is already loaded close by is scrolled to directly
            if (targetIndex >= 0 && distance < 30) {
                this.talkListHelper.scrollTo(targetIndex, TalkListPriority.Level.LOW)
                // Rerunning setTalks recomputes currentIndex and the label from the new sortKey.
                setTalks(this.mTalks)
                fetchSearchResults()
                return
            }
        }
        // True when the top visible talk's sortKey sorts after the target by string comparison;
        // handed to TalkSearchObserver.
        val isBefore = firstVisibleTalk!!.sortKey.compareTo(key) > 0
        // The previous jump observer is removed first so only one reacts to jumpResult.
        this.talkObserver?.let {
            (getViewModel() as TalkSearchResultViewModel).jumpResult.removeObserver(it)
        }
        (getViewModel() as TalkSearchResultViewModel).loadAround(this, this.groupId, this.favoriteMode, key)
        // The arrows stay disabled until setNavigationBusy(false) is called.
        setNavigationBusy(true)
        this.talkObserver = TalkSearchObserver(this, isBefore)

        (getViewModel() as TalkSearchResultViewModel).jumpResult.observe(this, this.talkObserver)
    }

    fun logArrowButtonEvent(up: Boolean) {
        val place = if (this.favoriteMode)
            Analytics.Place.FAVORITE_TIMELINE_RESULT
        else
            Analytics.Place.TIMELINE_RESULT
        var groupName: String? = getCurrentGroupInfo()?.groupName
        // A missing group name is logged as an empty string.
        if (groupName == null) {
            groupName = ""
        }
        val type = if (up) Analytics.Type.PREV else Analytics.Type.NEXT
        val bundleOf = Bundle()
        bundleOf.putString("place", place.value)
        bundleOf.putString("group", groupName)
        bundleOf.putString("type", type.value)
        FirebaseAnalytics.getInstance(this)
            .logEvent("search_result_arrow_button", bundleOf)
    }

    fun setTalks(talks: List<Talk>?) {
        // The list is swapped under the activity's lock.
        synchronized(this) {
            mTalks = talks
            if (talks != null && talks.isNotEmpty() &&
                !sortKey.isNullOrBlank()
            ) {
                // currentIndex and the label are computed later on the UI thread, so they lag
                // behind mTalks; with an empty list or blank sortKey neither changes.
                mJumpPositionTextView.post {
                    // The label shows which hit of how many the list stands on.
                    currentIndex = maxOf(talks.indexOfFirst { it.sortKey == sortKey }, 0)
                    mJumpPositionTextView.text = "${currentIndex + 1}/${talks.size}"
                }
            }
        }
    }
}
