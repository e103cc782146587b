/*
 * ApiClient work that fetches the group's letter tickets; groupId is parsed as a Long, so a
 * non-numeric id throws NumberFormatException before any request.
 */
package net

import com.symerel.messages.app.App
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.remote.Service
import kotlin.coroutines.Continuation

/** Before a letter is sent: the group's letter tickets. */
class FanletterSendRequest(private val templateType: Int, private val groupId: String, continuation: Continuation<*>?) : ApiClient.Work {
    override suspend fun run(app: App, service: Service): Any = service.getLetterTickets(app.getAuthorization(), groupId.toLong())
}
