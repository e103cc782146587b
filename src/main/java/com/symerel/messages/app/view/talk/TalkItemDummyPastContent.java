/*
 * Placeholder balloon row that adds one behaviour to its parent: taps on its mask view go to
 * TalkItemClickListener.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.symerel.messages.app.R;

import z9.TalkItemClickListener;

public final class TalkItemDummyPastContent extends TalkItemReceived.BalloonTalkItemReceived {

    public TalkItemDummyPastContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The row layout must contain R.id.mask; taps on it go to TalkItemClickListener.
        final View findViewById = this.findViewById(R.id.mask);
        findViewById.setOnClickListener(new TalkItemClickListener(this));
    }

    public static final int VIEW_TYPE_DUMMY_PAST = 0;
}
