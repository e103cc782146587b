package listener

import android.view.View
import com.symerel.messages.app.activity.ActivityTalkSearchedList

/** The search list's buttons: 0 back with the word, 1 clear the word, 2 close the search. */
class SearchClickListener(private val activity: ActivityTalkSearchedList, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> activity.returnSearchWord()
            1 -> activity.editText.setText("")
            else -> activity.finishWithResult(null)
        }
    }
}
