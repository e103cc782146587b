package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.dto.GroupInfo
import util.AppExecutors

/**
 * The group list's tabs: all groups, then those subscribed to, as the database holds them.
 */
class GroupListViewModel : ViewModel() {
    class GroupTab(@JvmField val title: String, @JvmField val groups: List<GroupInfo>)

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(GroupListViewModel())!!
    }

    @JvmField
    val tabs = MutableLiveData<List<GroupTab>>(emptyList())
    private var database: AppDatabase? = null
    private var titles: Pair<String, String>? = null

    /** Reads the tabs from the database, with their titles (all, subscribed). */
    fun load(database: AppDatabase, allTitle: String, subscribedTitle: String) {
        this.database = database
        titles = allTitle to subscribedTitle
        val groups = database.groupInfoList
        tabs.postValue(listOf(GroupTab(allTitle, groups), GroupTab(subscribedTitle, groups.filter { !it.isNotSubscribedYet })))
    }

    /** Reads them again, once they were first loaded. */
    fun refresh() {
        val database = database ?: return
        val (all, subscribed) = titles ?: return
        AppExecutors.background.execute { load(database, all, subscribed) }
    }
}
