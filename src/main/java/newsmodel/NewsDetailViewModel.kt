package newsmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.symerel.messages.remote.FanclubTabInfo

/**
 * A news article's links: those into the fan club open it.
 */
class NewsDetailViewModel : ViewModel() {
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(NewsDetailViewModel())!!
    }

    /** The address, if it is one of a fan club tab (as last loaded), else "". */
    fun findFanclubUrl(context: Context, url: String): String {
        val json = context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).getString("KEY_FC_CONTENTS_TAB_INFO_JSON_DATA", "")
        val tabs = FanclubTabInfo.extractTabInfoFromContentsInfo(json) ?: return ""
        return if (tabs.any { url.startsWith(it.url) }) url else ""
    }
}
