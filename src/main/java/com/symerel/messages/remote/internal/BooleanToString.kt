/*
 * Converts a Boolean to its Kotlin text form, either "true" or "false".
 */
package com.symerel.messages.remote.internal

internal object BooleanToString : (Boolean) -> String {
    override fun invoke(value: Boolean): String {
        return value.toString()
    }
}
