/*
 * Holds one LiveData per NewsCategory, each starting empty. load runs on the main thread and, for
 * each category in turn, fetches api_news_url with an articles path segment and the category's
 * newsUuid as the news query parameter on the IO dispatcher, parses the JSON array into NewsData
 * and posts it; done runs after the loop.
 */
package newsmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonParser
import com.symerel.messages.app.R
import com.symerel.messages.app.util.NewsCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import newsdata.NewsData
import java.io.IOException
import java.net.URL
import java.util.Date

/**
 * The news of each category, newest first, from the news service (api_news_url).
 */
class NewsListViewModel : ViewModel() {
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(NewsListViewModel())!!
    }

    val articles = NewsCategory.values().associateWith { MutableLiveData<List<NewsData>>(emptyList()) }

    /** Loads every category (one that can't be loaded stays as it was), then calls done. */
    fun load(context: Context, done: () -> Unit) = GlobalScope.launch(Dispatchers.Main) {
        val base = context.getString(R.string.api_news_url)
        for (category in NewsCategory.values()) {
            val url = Uri.parse(base).buildUpon().appendPath("articles").appendQueryParameter("news", category.newsUuid).build()
            val json = try {
                // An IOException moves on to the next category without touching its LiveData; done
                // still runs at the end.
                withContext(Dispatchers.IO) { JsonParser.parseString(URL(url.toString()).readText()).asJsonArray }
            } catch (e: IOException) {
                continue
            }
            articles.getValue(category).value = json.map { it.asJsonObject }.map {
                // publishedAt is read as a long and passed to Date, so it is taken as milliseconds
                // since the epoch.
                NewsData(it["articleUuid"].asString, it["title"].asString, it["url"].asString, it["serviceUuid"].asString, Date(it["publishedAt"].asLong))
            }
        }
        done()
    }
}
