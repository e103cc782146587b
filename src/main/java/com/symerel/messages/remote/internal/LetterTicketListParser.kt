/*
 * Decodes a JSON array into LetterTicket objects via jsonHelper, supplying a parameterized
 * ArrayList<LetterTicket> type so elements keep their class; a null result yields an empty list.
 */
package com.symerel.messages.remote.internal

import com.google.gson.reflect.TypeToken
import com.symerel.messages.remote.LetterTicket

internal object LetterTicketListParser : (String) -> List<LetterTicket> {
    override fun invoke(json: String): List<LetterTicket> {
        return jsonHelper.fromJson<List<LetterTicket>>(
            json,
            TypeToken.getParameterized(ArrayList::class.java, LetterTicket::class.java).type
        ) ?: emptyList()
    }
}
