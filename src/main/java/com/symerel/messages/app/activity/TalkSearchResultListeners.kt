package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import com.symerel.messages.app.view.talk.TalkListPriority
import ja.Talk

/** The hits of the search result screen. */
class SearchResultObserver(private val activity: ActivityTalkSearchResult) : Observer<List<Talk>> {
    override fun onChanged(value: List<Talk>) = activity.setTalks(value)
}

/** A jump to another hit: the list goes to its row, and the arrows work again. */
class TalkSearchObserver(private val activity: ActivityTalkSearchResult, @Suppress("UNUSED_PARAMETER") isBefore: Boolean) : Observer<Any> {
    override fun onChanged(value: Any) {
        val index = activity.talkAdapter.currentList?.let { activity.doCountTalkIndex(it, value as String) } ?: -1
        if (index >= 0) activity.talkListHelper.scrollTo(index, TalkListPriority.Level.LOW)
        activity.setNavigationBusy(false)
        activity.setTalks(activity.mTalks)
    }
}

/** 0 the search button and 1 the close button hand the word back to the list of hits; 2 and 3 go to the hit before and after. */
class OnClickHandler(private val activity: ActivityTalkSearchResult, private val button: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (button) {
            0, 1 -> {
                activity.setResult(if (button == 1) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                    Intent().putExtra("SEARCH_WORD", activity.searchEditText.text.toString()))
                activity.finish()
            }
            else -> if (!activity.navigationBusy) {
                activity.logArrowButtonEvent(button == 2)
                activity.moveToAdjacentTalk(button == 2)
            }
        }
    }
}

/** Enter in the search field searches the new word: it goes back to the list of hits. */
object OnKeyHandler : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_ENTER) return false
        if (event.action == KeyEvent.ACTION_UP) OnClickHandler(view.context as ActivityTalkSearchResult, 0).onClick(view)
        return true
    }
}
