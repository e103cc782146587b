/*
 * Kinds of chatbot content; Gson reads and writes each constant under its SerializedName string,
 * such as "externalLink" for EXTERNAL_LINK.
 */
package com.symerel.messages.app.chatbot;

import com.google.gson.annotations.SerializedName;

public enum ChatBotContentType {

    @SerializedName("text")
    TEXT,

    @SerializedName("video")
    VIDEO,

    @SerializedName("audio")
    AUDIO,

    @SerializedName("photo")
    PHOTO,

    @SerializedName("externalLink")
    EXTERNAL_LINK,

    @SerializedName("userText")
    USER_TEXT,

    @SerializedName("userQR")
    USER_QR,

}
