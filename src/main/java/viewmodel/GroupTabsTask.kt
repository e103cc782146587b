/*
 * Runs as a coroutine body: it opens the database and hands it, with both tab titles read from
 * resources, to the view model's load.
 */
package viewmodel

import com.symerel.messages.app.R
import com.symerel.messages.app.activity.ActivityGroupList
import com.symerel.messages.app.db.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Fills the group list's tabs from the database.
 */
class GroupTabsTask(
    private val activity: ActivityGroupList,
    private val viewModel: GroupListViewModel,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The database read runs on the IO dispatcher; load publishes with postValue, which may be
     * called from any thread.
     */
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) {
        viewModel.load(AppDatabase(activity), activity.getString(R.string.group_list_tab_all), activity.getString(R.string.group_list_tab_subscribed))
    }
}
