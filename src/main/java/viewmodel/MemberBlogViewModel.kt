/*
 * Holds the member blog list as LiveData. loadBlogs fetches members and blogs and joins them by
 * member id. show keeps that server order and publishes the list sorted by the saved choice, which
 * setSortByDate changes and applies again.
 */
package viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.symerel.messages.app.activity.ActivityMemberBlogList
import com.symerel.messages.app.api.ApiClient
import model.MemberBlogInfo
import tasks.ApiCallback

/**
 * The members' blogs, sorted by date (as the server lists them, newest first) or by member name;
 * the sort is kept in "hot_preference".
 */
class MemberBlogViewModel(private val context: Context) : ViewModel() {
    class Factory(private val activity: ActivityMemberBlogList) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(MemberBlogViewModel(activity.applicationContext))!!
    }

    @JvmField
    val blogs = MutableLiveData<List<MemberBlogInfo>>()
    /**
     * The list in server order, kept so that a new sort can re-sort it without another request.
     */
    private var loaded: List<MemberBlogInfo>? = null
    private val preferences get() = context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE)

    /** From the server, unless they were loaded before and the cache is respected. */
    fun loadBlogs(activity: Activity, policy: ApiClient.CachePolicy) {
        // Returns the kept list only when one exists and the policy is RespectCache; any other
        // policy fetches again.
        loaded?.takeIf { policy == ApiClient.CachePolicy.RespectCache }?.let { return show(it) }
        ApiClient.call(activity, object : ApiCallback {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(result: Any?) = show(result as List<MemberBlogInfo>)

            override fun onError(errorCode: String?) {
            }
        }) { app, service ->
            val members = service.getMembers(app.getAuthorization()).associateBy { it.id.toString() }
            // Members are keyed by their id as a string to match each blog's memberUuid; a blog
            // with no matching member gets a null thumbnail and creator.
            service.getBlogAll(app.getAuthorization()).map {
                val member = members[it.memberUuid]
                MemberBlogInfo(it.serviceUuid, it.name, member?.thumbnail, member?.name, it.groupId, it.memberUuid, null)
            }
        }
    }

    fun isSortByDate() = preferences.getBoolean("KEY_BLOG_LIST_SORT_BY_DATE", true)

    fun setSortByDate(byDate: Boolean) {
        preferences.edit().putBoolean("KEY_BLOG_LIST_SORT_BY_DATE", byDate).apply()
        loaded?.let { show(it) }
    }

    private fun show(list: List<MemberBlogInfo>) {
        loaded = list
        // setValue needs the main thread. The name sort uses the blog's name when creator is null,
        // so Sato and a null creator on a blog named Abe sort as Abe, Sato.
        blogs.value = if (isSortByDate()) list else list.sortedBy { it.creator ?: it.name }
    }
}
