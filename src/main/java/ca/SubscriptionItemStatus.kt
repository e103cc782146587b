package ca

import com.symerel.messages.remote.Product

/** A subscribed group, by name, and the store of its subscription. */
data class SubscriptionItemStatus(val groupName: String, val store: Product.Store)
