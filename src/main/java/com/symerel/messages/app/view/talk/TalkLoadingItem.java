/*
 * Shows a row's progress view by making it visible and starting its rotate animation, and leaves
 * hiding it to the row's own hideProgress.
 */
package com.symerel.messages.app.view.talk;

import android.view.View;

/**
 * A row's spinner while its media is fetched.
 */
public class TalkLoadingItem implements TalkItemBase.ItemState {
    public final TalkItemReceived.ProgressTalkItemReceived progress;

    public TalkLoadingItem(TalkItemReceived.ProgressTalkItemReceived progress) {
        this.progress = progress;
    }

    public void showLoading() {
        progress.progressView.setVisibility(View.VISIBLE);
        progress.progressView.startAnimation(progress.rotateAnimation);
    }

    public void hideLoading() {
        progress.hideProgress();
    }
}
