package z9

import android.app.Activity
import android.net.Uri
import ca.BlogItem
import com.google.gson.JsonParser
import com.symerel.messages.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tasks.ApiCallback
import java.io.IOException
import java.net.URL

/**
 * The blog service (api_blog_url): a member's posts next to a time (yyyyMMddHHmmss), older ("old")
 * or newer ("new") ones, at most count of them; an order of "old" lists the oldest first. The
 * callback gets the posts, a List of BlogItem, on the main thread, or the error.
 */
object BlogRequests {
    @JvmStatic
    fun requestBlogs(activity: Activity, memberId: String?, time: String, position: String, count: Int, order: String?, callback: ApiCallback) {
        val uri = Uri.parse(activity.getString(R.string.api_blog_url)).buildUpon().appendPath("articles")
            .appendQueryParameter("member", memberId).appendQueryParameter("time", time)
            .appendQueryParameter("direction", position).appendQueryParameter("count", count.toString())
        order?.let { uri.appendQueryParameter("order", it) }
        GlobalScope.launch(Dispatchers.Main) {
            val posts = try {
                withContext(Dispatchers.IO) { JsonParser.parseString(URL(uri.build().toString()).readText()).asJsonArray }
            } catch (e: IOException) {
                return@launch callback.onError(e.toString())
            }
            callback.onSuccess(posts.map { it.asJsonObject }.map {
                BlogItem(
                    it["articleCode"].asString, it["title"].asString, it["blogId"].asString, it["content"].asString,
                    it["memberName"].asString, it["thumbnail"]?.takeIf { t -> !t.isJsonNull }?.asString,
                    it["memberCode"].asString, it["publishedAt"].asLong,
                )
            })
        }
    }
}
