/*
 * Parses a JSON array into a list of Product values through jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.Product

object ProductsParser : (String) -> List<Product> {
    override fun invoke(json: String): List<Product> {
        // The parameterized ArrayList type carries Product as the element class past erasure.
        val type = TypeToken.getParameterized(ArrayList::class.java, Product::class.java).type
        // A null from the helper yields an empty list.
        return jsonHelper.fromJson(json, type) ?: emptyList()
    }
}
