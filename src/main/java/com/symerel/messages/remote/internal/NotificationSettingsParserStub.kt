package com.symerel.messages.remote.internal

/**
 * Declares List<*>, so no element type exists to parse into.
 */
class NotificationSettingsParserStub : (String) -> List<*> {
    // Only inlined copies of this parser know the element type, so a direct call always fails.
    override fun invoke(json: String): List<*> {
        throw UnsupportedOperationException()
    }
}
