/*
 * Handles Enter in the search field: with a non-blank word it hides the keyboard, gives the
 * adapter the word and binds the results for it.
 */
package listener

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.symerel.messages.app.activity.ActivityTalkSearchedList

/** Enter searches the typed word. */
class SearchKeyListener(private val activity: ActivityTalkSearchedList) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_ENTER) return false
        val word = activity.editText.text.toString()
        // Only the key's release acts, so one press searches once; every Enter, even with a blank
        // word, is still reported as handled.
        if (event.action == KeyEvent.ACTION_UP && word.isNotBlank()) {
            activity.getSystemService(InputMethodManager::class.java)!!.hideSoftInputFromWindow(view.windowToken, 0)
            activity.listAdapter.searchWord = word
            activity.bindSearchResults("", word, true)
        }
        return true
    }
}
