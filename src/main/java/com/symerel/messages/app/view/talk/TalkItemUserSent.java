/*
 * Sent-side base row showing the send time and the user's own profile icon, read from the hosting
 * `BaseActivity2`'s `ProfileInfo`. The nested `TalkItemUserSentBase` adds nothing of its own and
 * is the parent of the sent comment and fan-letter rows.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;

import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.db.dto.ProfileInfo;
import com.symerel.messages.app.view.ThumbnailLayout;

import ja.Talk;

import com.symerel.messages.app.R;

/**
 * アイコンと時刻付きの送信Talk解説Items
 */
public class TalkItemUserSent extends TalkItemBase {
    /**
     * 送信者アイコン
     */
    public ThumbnailLayout senderIcon;

    public TalkItemUserSent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        senderIcon = findViewById(R.id.senderIcon);
        // Icon long presses use the inherited `longClickListener`, where the received row wires a
        // click listener instead.
        senderIcon.setOnLongClickListener(longClickListener);
    }

    @Override
    public void release() {
        senderIcon.clear();
    }

    @Override
    public void bind(Talk talk, int color) {
        bindTime(talk.date.getTime(), color);

        // This cast requires the hosting context to be a `BaseActivity2`.
        BaseActivity2 baseActivity2 = (BaseActivity2) getContext();
        ProfileInfo info = baseActivity2.getProfileInfo();

        // A missing profile or a profile with `notSetIcon` both pass true, so the unset-icon case
        // is used either way.
        this.senderIcon.setProfileIcon(null == info || info.notSetIcon, false, null);
    }

    /**
     * 送信Talk解説Itemsの基底クラス
     */
    public static class TalkItemUserSentBase extends TalkItemUserSent {

        public TalkItemUserSentBase(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
