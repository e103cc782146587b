/*
 * Converts an Int to decimal text, so 42 becomes "42" and -7 becomes "-7".
 */
package com.symerel.messages.remote.internal

internal object IntToString : (Int) -> String {
    override fun invoke(value: Int): String {
        return value.toString()
    }
}
