/*
 * One Runnable type serves two jobs on the search list screen, picked by which field the private
 * constructor fills: hiding the keyboard for a view, or opening a hit. Each public constructor
 * sets exactly one of view and talk and leaves the other null.
 */
package runnable

import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.symerel.messages.app.activity.ActivityTalkSearchedList
import ja.Talk

/** After a hit's tap: the keyboard goes (for the focused view), or the hit opens in its timeline (for the talk). */
class SearchHitRunnable private constructor(private val activity: ActivityTalkSearchedList, private val view: View?, private val talk: Talk?) : Runnable {
    constructor(activity: ActivityTalkSearchedList, view: View) : this(activity, view, null)

    constructor(activity: ActivityTalkSearchedList, talk: Talk) : this(activity, null, talk)

    override fun run() {
        view?.let { activity.getSystemService(InputMethodManager::class.java)!!.hideSoftInputFromWindow(it.windowToken, 0) }
        // A keyboard runnable stops here, while a talk runnable skips the keyboard step above
        // because its view is null.
        val talk = talk ?: return
        val intent = Intent().setClassName(activity, "com.symerel.messages.app.activity.ActivityTalkSearchResult")
            .putExtra("GROUP_ID", activity.currentGroupId)
            .putExtra("TALK_MODE", if (activity.favoriteMode) 202 else 201)
            .putExtra("SEARCH_WORD", activity.editText.text.toString())
            .putExtra("SELECTED_SORT_KEY", talk.sortKey)
        // The result comes back to the search list activity under REQUEST_SEARCH_RESULT.
        activity.startActivityForResult(intent, REQUEST_SEARCH_RESULT)
    }

    companion object {
        const val REQUEST_SEARCH_RESULT = 1013
    }
}
