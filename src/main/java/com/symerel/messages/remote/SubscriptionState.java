/*
 * Subscription states that Gson maps from JSON strings through @SerializedName. The constants keep
 * no separate string, and with Gson's default enum adapter an unknown string deserializes to null.
 */
package com.symerel.messages.remote;

import com.google.gson.annotations.SerializedName;

public enum SubscriptionState {
    @SerializedName("active")
    Active,

    @SerializedName("cencelled")
    Cancelled,

    @SerializedName("in_grace_period")
    InGracePeriod,

    @SerializedName("on_hold")
    OnHold,

    @SerializedName("paused")
    Paused,

    @SerializedName("expired")
    Expired,
}
