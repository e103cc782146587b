package request

import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.remote.Authorization
import com.symerel.messages.remote.Service
import model.PushList

/**
 * A kind of push settings on the server, through the client: its rows read and saved.
 */
abstract class ApiRequest(val client: ApiClient) {
    abstract suspend fun load(service: Service, authorization: Authorization): List<PushList>

    abstract suspend fun save(service: Service, authorization: Authorization, rows: List<PushList>)
}
