package ba

import android.app.Activity
import ca.SubscriptionItemStatus
import com.symerel.messages.remote.Authorization
import com.symerel.messages.remote.Product
import com.symerel.messages.remote.Service

/**
 * The account's subscriptions, from its receipts on the server: one item a subscribed group, with
 * the store that sold it.
 */
class StatusRequest(val activity: Activity, val groupId: String?) {
    suspend fun send(service: Service, authorization: Authorization): List<SubscriptionItemStatus> {
        val names = service.getGroupsAll(authorization).associate { it.id to it.name }
        return service.getReceiptsAll(authorization).filter { it.type == Product.Type.Subscription }.flatMap { receipt ->
            receipt.subscriptionDetail?.groups.orEmpty().map { SubscriptionItemStatus(names[it] ?: it.toString(), receipt.store) }
        }
    }
}
