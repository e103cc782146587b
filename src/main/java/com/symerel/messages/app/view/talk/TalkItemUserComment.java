/*
 * Shows the user's own sent text. The current talk's text is formatted, made spannable,
 * highlighted for a search keyword and given tappable links. Unlike the received text row, it
 * skips `formatReceivedText` and has no translation controls.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.symerel.messages.app.activity.BaseActivity2;

import da.TalkTextUtils;

import ja.Talk;

import com.symerel.messages.app.R;

/**
 * テキスト本文つき送信Talk解説Items
 */
public class TalkItemUserComment extends TalkItemUserSent.TalkItemUserSentBase {
    /**
     * テキスト本文
     */
    public TextView text;

    public TalkItemUserComment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        text = findViewById(R.id.text);
        // A long press on the text uses the inherited `longClickListener`, like the sent icon.
        text.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindWithQuery(Talk talk, String keyword) {
        super.bindWithQuery(talk, keyword);

        // Only `formatText` is applied before `createSpannable`; received-side formatting is not
        // used for sent text.
        String strTalkContent = TalkTextUtils.formatText(getContext(), this.currentTalk.text);
        SpannableString spanableStr = BaseActivity2.createSpannable(getContext(), strTalkContent);

        // 強調表示
        if (keyword != null) {
            // Highlighting runs only with a non-null keyword, using the search highlight colour
            // resource.
            TalkTextUtils.highlight(spanableStr, keyword,
                    ResourcesCompat.getColor(
                            getResources(), R.color.searched_highlight_color, null
                    )
            );
        }

        text.setText(spanableStr);
        // `LinkMovementMethod` makes link spans in the text tappable.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
