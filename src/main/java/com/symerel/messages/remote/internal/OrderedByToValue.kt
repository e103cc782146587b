/*
 * Maps an OrderedBy choice to the string stored in its value property.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.Service.Query.OrderedBy

internal object OrderedByToValue : (OrderedBy) -> String {
    override fun invoke(orderedBy: OrderedBy): String = orderedBy.value
}
