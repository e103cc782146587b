package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.Receipt

/**
 * Object class for parsing a JSON to a [List] of [Receipt] objects.
 */
object SentReceiptsParser : (String) -> List<Receipt> {
    override fun invoke(json: String): List<Receipt> {
        // The ArrayList<Receipt> type is built at runtime because generic arguments are erased.
        val type = TypeToken.getParameterized(ArrayList::class.java, Receipt::class.java).type
        // Null becomes an empty list.
        return jsonHelper.fromJson(json, type) ?: emptyList()
    }
}
