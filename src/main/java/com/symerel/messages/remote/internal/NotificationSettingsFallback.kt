package com.symerel.messages.remote.internal

internal class NotificationSettingsFallback : (String) -> List<*> {

    /**
     * Always throws, whatever jsonData holds; it never returns a list.
     */
    override fun invoke(jsonData: String): List<*> {
        // The element type is only known where the parser is inlined with a reified type.
        throw UnsupportedOperationException("Requires a reified element type")
    }

}
