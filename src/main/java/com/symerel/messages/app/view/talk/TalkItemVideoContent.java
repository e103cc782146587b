/*
 * Shows a received video on top of the progress row. The thumbnail comes from the talk's stored
 * image when it has one. Otherwise it is generated from the video URL with a `ThumbnailCallback`
 * bound to this row. A label marks silent videos.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.symerel.messages.app.view.ThumbnailLayout;

import ja.Talk;

import com.symerel.messages.app.R;

import talkview.ThumbnailCallback;

import z9.TalkItemClickListener;

/**
 * ビデオ添付受信Talk解説Items
 */
public class TalkItemVideoContent extends TalkItemReceived.ProgressTalkItemReceived {
    public static final int DEFAULT_STATE = 0;
    public ThumbnailLayout thumbnail;
    /**
     * 無音のビデオであることの表示
     */
    public TextView silentVideoText;

    public TalkItemVideoContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        thumbnail = findViewById(R.id.thumbnail);
        silentVideoText = findViewById(R.id.text_silent_video);
        // A tap on the balloon goes to TalkItemClickListener.
        setOnBalloonClickListener(new TalkItemClickListener(this));
    }

    @Override
    public void release() {
        senderIcon.clear();
        // Clears the thumbnail as well as the sender icon.
        thumbnail.clear();
    }

    @Override
    public void bindWithQuery(Talk talk, String keyword) {
        super.bindWithQuery(talk, keyword);

        // `hasThumbnail` decides the source. Without it and with a null `videoUrl`, the thumbnail
        // is left untouched by this bind.
        if (this.currentTalk.hasThumbnail) {
            thumbnail.setImage(this.currentTalk.width, this.currentTalk.height, (String) this.currentTalk.getThumbnail().value, null);
        } else {
            String strUrl = this.currentTalk.videoUrl;
            if (strUrl != null) {
                thumbnail.setVideoThumbnail(this.currentTalk.width, this.currentTalk.height, strUrl, this.currentTalk.getMemberId(),
                        new ThumbnailCallback(this));
            }
        }

        // The silent label is GONE for any talk not marked silent, so it takes no space.
        silentVideoText.setVisibility(talk.silent ? View.VISIBLE : View.GONE);
    }
}
