/*
 * Billing kinds. Gson maps each constant through @SerializedName, and each constant also keeps the
 * same string, returned by getValue.
 */
package com.symerel.messages.remote;

import com.google.gson.annotations.SerializedName;

public enum BillingType {
    @SerializedName("paid")
    Paid("paid"),

    @SerializedName("free")
    Free("free"),

    @SerializedName("trial")
    Trial("trial"),
    ;

    private final String value;

    BillingType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
