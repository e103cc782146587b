/*
 * Reacts only to the end of the seal animation. It hides the item's seal view and then notifies
 * the open listener, while start and repeat do nothing.
 */
package com.symerel.messages.app.view.talk;

import android.view.View;
import android.view.animation.Animation;

/**
 * The seal's opening animation: when it ends the seal is gone and the caller hears of it.
 */
public class BalloonOpenAnimationListener implements Animation.AnimationListener {
    private final TalkItemReceived.BalloonTalkItemReceived item;
    private final TalkItemReceived.BalloonTalkItemReceived.OnBalloonOpenListener listener;

    public BalloonOpenAnimationListener(TalkItemReceived.BalloonTalkItemReceived item,
                                        TalkItemReceived.BalloonTalkItemReceived.OnBalloonOpenListener listener) {
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The seal is hidden before the listener runs, so the listener already sees the opened
        // state.
        item.balloonSealView.setVisibility(View.GONE);
        listener.onOpened();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
