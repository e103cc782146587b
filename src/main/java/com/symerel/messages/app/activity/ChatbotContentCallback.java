package com.symerel.messages.app.activity;

import com.symerel.messages.remote.ChatbotContents;

import requests.ContentUrlInfo;

/** A chatbot's voice content is ready, as a message's is. */
public final class ChatbotContentCallback extends ContentUrlCallback {
    public ChatbotContentCallback(ActivityCall call, ChatbotContents contents) {
        super(call, new ContentUrlInfo(contents.getFileURL()));
    }
}
