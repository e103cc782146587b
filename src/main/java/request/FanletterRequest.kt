/*
 * Fetches the group's first letters page, then follows continuation tokens and appends each page
 * until one has no continuation or comes back empty; the collected list is the result.
 */
package request

import com.symerel.messages.app.App
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.remote.Letter
import com.symerel.messages.remote.Service
import kotlin.coroutines.Continuation

/** The group's sent letters, all pages of them. */
class FanletterRequest(private val groupId: String, continuation: Continuation<*>?) : ApiClient.Work {
    override suspend fun run(app: App, service: Service): Any {
        var page = service.getLetters(app.getAuthorization(), groupId.toLong(), null, null, null, null, null, null, null, null, null)
        val letters = ArrayList<Letter>(page.letters)
        // Stopping on an empty page also ends the loop even while the server keeps returning a
        // continuation.
        while (page.continuation != null && page.letters.isNotEmpty()) {
            page = service.getLettersFollowing(app.getAuthorization(), groupId.toLong(), page.continuation!!)
            letters += page.letters
        }
        return letters
    }
}
