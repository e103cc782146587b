/*
 * Decodes one JSON object into a PromotionReceipt by handing the text and that class to
 * jsonHelper.
 */
package com.symerel.messages.remote.internal

import com.symerel.messages.remote.PromotionReceipt

internal object PromotionReceiptParser : (String) -> PromotionReceipt {
    override fun invoke(json: String): PromotionReceipt {
        return jsonHelper.fromJson(json, PromotionReceipt::class.java)
    }
}
