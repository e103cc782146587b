/*
 * Kinds of template usage. Gson maps each constant through @SerializedName, and each constant also
 * keeps the same string, returned by getValue, for code that needs it outside Gson.
 */
package com.symerel.messages.remote;

import com.google.gson.annotations.SerializedName;

public enum TemplateUsage {
    @SerializedName("normal")
    NORMAL("normal"),

    @SerializedName("consecutive_subscription")
    CONSECUTIVE_SUBSCRIPTION("consecutive_subscription"),

    @SerializedName("birthday")
    BIRTHDAY("birthday"),
    ;

    private final String value;

    TemplateUsage(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
