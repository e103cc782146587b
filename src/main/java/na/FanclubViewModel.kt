package na

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.symerel.messages.remote.FanclubBlackListInfo
import com.symerel.messages.remote.FanclubTabInfo

/**
 * The fan club's tabs, the addresses that open outside the app (the black list), and the page
 * that each tab (by its address) shows.
 */
class FanclubViewModel : ViewModel() {
    class FanclubViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(FanclubViewModel())!!
    }

    var tabs: List<FanclubTabInfo>? = null
    var blackList: List<FanclubBlackListInfo> = emptyList()
    var contents: MutableMap<String, String> = mutableMapOf()

    /** Each tab's page loads again; a forced reload skips the cache. */
    val reloads = MutableLiveData<Boolean>()

    fun reload(force: Boolean) {
        reloads.value = force
    }

    /** The tab whose address the given one starts with, or -1. */
    fun findTabPosition(tag: String?): Int = tabs?.indexOfFirst { tag != null && tag.startsWith(it.url) } ?: -1

    fun isBlackListed(url: String) = blackList.any { url.startsWith(it.url) }
}
