/*
 * The contract the talk screen uses: bind supplies the activity that server calls need, the
 * getters expose pages, jump targets, errors and group state, and the continuation can be read and
 * restored.
 */
package va

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.symerel.messages.app.api.ApiClient
import ja.Talk
import ja.TalkState

/** What the talk screen observes and asks of its list. */
interface TalkViewModel {
    fun bind(activity: Activity)
    fun getTalks(): LiveData<PagedList<Talk>>
    fun getSearchResults(): LiveData<TalkViewModelImpl.TalkResult>
    fun getErrors(): LiveData<String>
    fun getState(): LiveData<TalkState>
    fun refresh(mode: ApiClient.CachePolicy)
    fun getContinuation(): String?
    fun setContinuation(continuation: String?)
    fun onCallConnected(talkId: String)
}
