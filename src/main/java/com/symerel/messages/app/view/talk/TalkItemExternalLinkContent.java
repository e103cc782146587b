/*
 * Text row that also sends taps on its web button to TalkItemClickListener, after the parent has
 * bound the text views.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;

import com.symerel.messages.app.R;

import z9.TalkItemClickListener;

public class TalkItemExternalLinkContent extends TalkItemTextContent {

    public TalkItemExternalLinkContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        findViewById(R.id.webButton).setOnClickListener(new TalkItemClickListener(this));
    }

    public static final int VIEW_TYPE_EXTERNAL_LINK = 0;
}
