/*
 * Formats a Date as text through the shared Rfc3339UtcDateFormat formatter object.
 */
package com.symerel.messages.remote.internal

import java.util.Date

internal object DateToRfc3339String : (Date) -> String {
    override fun invoke(date: Date): String {
        return Rfc3339UtcDateFormat.format(date)
    }
}
