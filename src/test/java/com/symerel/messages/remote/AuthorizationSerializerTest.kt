/*
 * Checks the remote library's authorization serializer. A token made by AuthorizationConverter
 * comes back equal, with its period start kept. Null or empty text reads back as
 * NullAuthorization, which in turn serializes to null.
 */
package com.symerel.messages.remote

import com.symerel.messages.remote.internal.AuthorizationConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthorizationSerializerTest {
    private val serializer = Library.INSTANCE.create("http://127.0.0.1:1", "app", "1") { "en" }.getAuthorizationSerializer()

    @Test
    fun aTokenSurvivesSerializeAndDeserialize() {
        val token = AuthorizationConverter.create("access", "refresh", 1000L, 2000L)
        val text = serializer.serialize(token)
        val back = serializer.deserialize(text)
        assertEquals(token, back)
        // The first element of validPeriod keeps the 1000 passed as the third argument.
        assertEquals(1000L, back.validPeriod.first.time)
    }

    @Test
    fun nullOrEmptyTextGivesTheNullAuthorization() {
        for (text in listOf(null, "")) {
            val back = serializer.deserialize(text)
            assertTrue(back is AuthorizationConverter.NullAuthorization)
            assertNull(serializer.serialize(back))
        }
    }
}
