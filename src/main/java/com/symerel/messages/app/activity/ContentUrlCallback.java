package com.symerel.messages.app.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.symerel.messages.app.R;
import com.symerel.messages.app.common.MediaPlaybackTracker;

import apisupport.ActivityDialogs;
import requests.ContentUrlInfo;
import tasks.ApiCallback;

/**
 * The call's voice is ready: it becomes the one voice player, plays at once if the call was
 * answered meanwhile, and ends the call when it ends.
 */
public class ContentUrlCallback implements ApiCallback {
    private final ActivityCall call;

    public ContentUrlCallback(ActivityCall call, ContentUrlInfo info) {
        this.call = call;
    }

    @Override
    public void onSuccess(Object result) {
        MediaPlayer player = (MediaPlayer) result;
        if (call.isFinishing()) {
            player.release();
            return;
        }
        MediaPlaybackTracker.stop();
        MediaPlaybackTracker.player = player;
        player.setOnCompletionListener(p -> call.finishCall());
        call.isReady = true;
        ActivityCall.hideProgress(call);
        if (call.speakerOn) {
            MediaPlaybackTracker.enableSpeaker(call);
        }
        if (call.finishButton.getVisibility() == View.VISIBLE) {
            player.start();
        }
    }

    @Override
    public void onError(String errorCode) {
        ActivityCall.hideProgress(call);
        ActivityDialogs.showApiError(call, errorCode, R.string.fail_get_content, true);
    }
}
