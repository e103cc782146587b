/*
 * Holds current and max counts with a start date and today's date, both kept as raw strings; since
 * no field is renamed, the property names double as JSON keys.
 */
package com.symerel.messages.remote

data class ConsecutiveSubscriptionDay(
    val id:                              Long,
    val current:                         Long?,
    val max:                             Long?,
    val current_start_at_date:           String?,
    val today:                           String
)
