/*
 * Runs as a suspend block that fetches the members from the service. On the main dispatcher it
 * stores each member in the activity's relations as a MemberRelation of its id as text and its
 * name.
 */
package ui

import com.symerel.messages.app.App
import com.symerel.messages.app.activity.ActivityMemberBlogList
import com.symerel.messages.remote.Failure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Reads the members, whose names a blog push's member is shown under.
 */
class BlogListLoadTask(private val activity: ActivityMemberBlogList, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val app = activity.application as App
        val members = try {
            app.service.getMembers(app.getAuthorization())
        } catch (e: Failure) {
            // A Failure ends the task quietly and leaves relations as they were.
            return
        }
        withContext(Dispatchers.Main) {
            activity.relations = members.map { MemberRelation(it.id.toString(), it.name) }.toTypedArray()
        }
    }
}
