/*
 * Chatbot scenario kinds, which Gson maps to and from the lowercase JSON names given.
 */
package com.symerel.messages.app.chatbot;

import com.google.gson.annotations.SerializedName;

public enum ScenarioType {

    @SerializedName("always")
    ALWAYS,

    @SerializedName("start")
    START,

    @SerializedName("sequence")
    SEQUENCE,

}
