/*
 * Models a group for Gson deserialization, with SerializedName mapping snake_case JSON keys to
 * camelCase properties and lowercase strings to the state enum; nullable fields allow those keys
 * to be absent.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Group(
    val id: Long,
    val state: State,
    val name: String,
    val thumbnail: String?,
    @SerializedName("phone_image")
    val phoneImage: String?,
    val priority: Int,
    @SerializedName("is_letter_destination")
    val isLetterDestination: Boolean,
    @SerializedName("trial_days")
    val trialDays: Int?,
    @SerializedName("end_at")
    val endAt: Date?,
    @SerializedName("updated_at")
    val updatedAt: Date,
    @SerializedName("unread_count")
    val unreadCount: Int?,
    val subscription: SubscriptionDetail?,
    val tags: List<String>,
    val options: Map<String, Any>?
) {

    /**
     * Implements Subscription by overriding its four properties; startAt is required, while endAt
     * may be null.
     */
    data class SubscriptionDetail(
        override val type: BillingType,

        override val state: SubscriptionState,

        @SerializedName("start_at")
        override val startAt: Date,

        @SerializedName("end_at")
        override val endAt: Date?
    ) : Subscription

    /**
     * Gson maps the JSON strings open, closed and end to these constants, and matches a constant
     * only on its exact lowercase spelling.
     */
    enum class State {
        @SerializedName("open")
        Open,

        @SerializedName("closed")
        Closed,

        @SerializedName("end")
        End
    }
}
