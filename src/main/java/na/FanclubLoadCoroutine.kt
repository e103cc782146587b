/*
 * Runs as a coroutine body: the tab info and the black list are fetched on the IO dispatcher, the
 * raw tab JSON is saved to preferences, the saved map of each tab's last page is read, and then on
 * the main thread FanclubViewModel is filled and onLoaded is called. A Failure from either request
 * skips all saving and reports e.toString() through onFailure on the main thread instead.
 */
package na

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.symerel.messages.app.App
import com.symerel.messages.app.activity.ActivityFanclub
import com.symerel.messages.remote.Failure
import com.symerel.messages.remote.FanclubBlackListInfo
import com.symerel.messages.remote.FanclubTabInfo
import fa.FanclubContentHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import z9.ContentCallback
import z9.ContentFailureCallback
import kotlin.coroutines.Continuation

/**
 * Loads the fan club's tabs (kept in "hot_preference" as KEY_FC_CONTENTS_TAB_INFO_JSON_DATA) and
 * black list from the server, and the pages that the tabs showed last time; then the screen builds
 * its tabs, or shows the error.
 */
class FanclubLoadCoroutine(
    private val host: FanclubContentHost,
    private val activity: ActivityFanclub,
    private val viewModel: FanclubViewModel,
    private val onLoaded: ContentCallback,
    private val onFailure: ContentFailureCallback,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val app = activity.application as App
        val (tabJson, blackListJson) = try {
            // Both requests share one block, so the black list is only fetched after the tab info
            // arrives, and a Failure from either one discards both.
            withContext(Dispatchers.IO) { app.service.getFanclubTabInfo(app.getAuthorization()) to app.service.getFanclubBlackList(app.getAuthorization()) }
        } catch (e: Failure) {
            // Returning the withContext result ends invoke right after onFailure, so nothing is
            // saved and the view model keeps its earlier values.
            return withContext(Dispatchers.Main) { onFailure(e.toString()) }
        }
        val preferences = FanclubContentHost.FanclubPreferences(host.activity, "hot_preference").preferences
        // The tab JSON is stored under the same key that NewsDetailViewModel reads when matching
        // fan club links.
        preferences.edit().putString("KEY_FC_CONTENTS_TAB_INFO_JSON_DATA", tabJson).apply()
        val saved = preferences.getString("KEY_FC_CONTENTS_VIEW_POSITION", null)
        withContext(Dispatchers.Main) {
            // A null parse result becomes an empty list, so tabs is never null after a load;
            // sorting by order fixes each tab's pager position, which FragmentFanclubContent
            // indexes by.
            viewModel.tabs = FanclubTabInfo.extractTabInfoFromContentsInfo(tabJson)?.sortedBy { it.order } ?: emptyList()
            viewModel.blackList = FanclubBlackListInfo.extractBlackListFromContentsInfo(blackListJson) ?: emptyList()
            // Only a saved map replaces contents; with none, the view model keeps its current map.
            saved?.let { viewModel.contents = Gson().fromJson(it, object : TypeToken<MutableMap<String, String>>() {}.type) }
            onLoaded()
        }
    }
}
