package com.symerel.messages.app.fragment

import ca.SubscriptionItemStatus
import tasks.ApiCallback

/**
 * The subscriptions came: the list shows them; an error goes to the handler.
 */
class SubscriptionStatusCallback(
    private val adapter: FragmentSubscriptionStatusList.SubscriptionStatusListAdapter,
    private val errorHandler: (String) -> Unit,
) : ApiCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        adapter.items.clear()
        adapter.items.addAll(result as List<SubscriptionItemStatus>)
        adapter.notifyDataSetChanged()
    }

    override fun onError(errorCode: String?) = errorHandler(errorCode ?: "")
}
