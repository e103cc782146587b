/*
 * Shows a received stamp: the balloon row's bindings apply, then the stamp image is set straight
 * into the thumbnail from the current talk's size and thumbnail path. The reply button is always
 * hidden for stamps.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;

import com.symerel.messages.app.view.ThumbnailLayout;

import ja.Talk;

import com.symerel.messages.app.R;

/**
 * スタンプ
 */
public class TalkItemStampContent extends TalkItemReceived.BalloonTalkItemReceived {
    public ThumbnailLayout thumbnail;

    public TalkItemStampContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        thumbnail = findViewById(R.id.thumbnail);
    }

    @Override
    public void release() {
        // Clears the thumbnail as well as the sender icon, which the parent's release alone would
        // leave loaded.
        senderIcon.clear();
        thumbnail.clear();
    }

    @Override
    public void bindWithQuery(Talk talk, String keyword) {
        super.bindWithQuery(talk, keyword);

        // Runs after the parent has computed reply visibility, so it overrides that rule and
        // stamps never show a reply button.
        findViewById(R.id.replyButton).setVisibility(GONE);

        // スタンプは直接表示
        thumbnail.setImage(this.currentTalk.width, this.currentTalk.height, (String) this.currentTalk.getThumbnail().value, null);
    }

}
