/*
 * Builds the receiver-side talk rows: the base row shows send time, sender name and sender icon,
 * and the nested balloon row adds a seal over unopened talks, a badge and star-wiping animation
 * for special talks, and a gated reply button. The progress row extends the balloon row with a
 * spinner view that is hidden on every bind. `bindViews` must run before any bind call because it
 * looks up the fields that binding writes to. Each subclass calls `super.bindViews` first, so the
 * views and listeners of every level are set up.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.symerel.messages.app.view.ThumbnailLayout;

import da.TalkTextUtils;

import ja.Talk;

import com.symerel.messages.app.R;

import z9.TalkItemClickListener;
import z9.TalkItemBalloonLongClickListener;

/**
 * 送信者情報と時刻付きの受信Talk解説Items
 */
public class TalkItemReceived extends TalkItemBase {

    /**
     * 送信者名
     */
    public TextView senderName;
    /**
     * 送信元アイコン
     */
    public ThumbnailLayout senderIcon;

    /**
     * Views are not looked up here; `senderName` and `senderIcon` stay null until `bindViews`
     * runs.
     */
    public TalkItemReceived(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        senderName = findViewById(R.id.senderName);
        senderIcon = findViewById(R.id.senderIcon);

        // Icon taps go to `iconClickListener`, which comes from `TalkItemBase`.
        senderIcon.setOnClickListener(iconClickListener);
    }

    @Override
    public void release() {
        // Only the sender icon is cleared here; rows with a thumbnail override this to clear both.
        senderIcon.clear();
    }

    @Override
    public void bind(Talk talk, int color) {
        // The time and the sender name share the same colour.
        bindTime(talk.date.getTime(), color);
        senderName.setText(TalkTextUtils.getTalentName(getContext(), talk.sender));
        senderName.setTextColor(color);

        // With no sender object, the icon comes from the member id and the member's `notSetIcon`
        // flag; otherwise the sender icon is used, with the second argument true when the talk has
        // no sender icon.
        if (talk.sender == null) {
            senderIcon.setMemberIcon(talk.getMemberId(), talk.memberInfo.member.notSetIcon, null);
        } else {
            senderIcon.setSenderIcon(talk.sender, !talk.hasSenderIcon, null);
        }
    }

    /**
     * 吹き出しつき受信箱クラス。
     */
    public static class BalloonTalkItemReceived extends TalkItemReceived {
        /**
         * The reply rule compares this value with `talk.state`, so the reply button can appear
         * only when the state is 0.
         */
        public static final int DEFAULT_STATE = 0;

        /**
         * 吹き出しのシール
         */
        public View balloonSealView;
        public BalloonSealPrivateAnimationWipingStar balloonSealAnimation;

        public BalloonTalkItemReceived(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * 吹き出しを開くアニメーションのリスナー
         */
        public interface OnBalloonOpenListener {
            void onOpened();
        }

        /**
         * 吹き出しを開くアニメーションを再生する
         */
        public void openBalloon(final OnBalloonOpenListener listener) {
            // The animation is loaded fresh on each call and runs on the seal view, so `bindViews`
            // must have set `balloonSealView`. The listener object receives both this row and the
            // caller's listener.
            final Context context = getContext();
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.balloon_open);
            final Animation.AnimationListener animationListener = new BalloonOpenAnimationListener(this, listener);
            animation.setAnimationListener(animationListener);

            balloonSealView.startAnimation(animation);
        }

        @Override
        public void bindWithQuery(Talk talk, String keyword) {
            // The parent binding runs first; every visibility below is then recomputed from this
            // talk, so nothing carries over from an earlier bind.
            super.bindWithQuery(talk, keyword);

            // 未開封ならシールがみえる
            balloonSealView.setVisibility(toVisibility(!talk.opened));

            // The badge is looked up on each bind rather than kept in a field.
            final View privateBadge = findViewById(R.id.special_badge);
            privateBadge.setVisibility(toVisibility(talk.special));

            // 未開封かつ特別な場合はアニメーションを表示し、それ以外では停止する
            final boolean playWipingAnimation = !talk.opened && talk.special;
            balloonSealAnimation.setVisibility(toVisibility(playWipingAnimation));
            if (playWipingAnimation) {
                balloonSealAnimation.startWiping();
            } else {
                // The stop work runs only while `animating` is set. In that case the view ends up
                // GONE, overriding the INVISIBLE set just above.
                if (balloonSealAnimation.animating) {
                    balloonSealAnimation.animating = false;
                    balloonSealAnimation.setVisibility(View.GONE);
                    balloonSealAnimation.leftStar.clearAnimation();
                    balloonSealAnimation.rightStar.clearAnimation();
                }
            }

            // All five conditions must hold. `Objects.equals` against `Boolean.TRUE` treats a null
            // online value as offline, so an opened, enabled, state-0, comment-allowed talk from a
            // member whose online value is null gets no reply button.
            final boolean showReplyButton =
                            talk.opened &&
                            !talk.replyDisabled &&
                            java.util.Objects.equals(talk.memberInfo.member.getOnline(), Boolean.TRUE) &&
                            BalloonTalkItemReceived.DEFAULT_STATE == talk.state &&
                            talk.memberInfo.member.isAllowedToComment();

            findViewById(R.id.replyButton).setVisibility(toVisibility(showReplyButton));
        }

        /**
         * 表示するならVISIBLE、しないならINVISIBLEを返す
         */
        public static int toVisibility(boolean isVisible) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            return isVisible ? View.VISIBLE : View.INVISIBLE;
        }

        @Override
        public void bindViews() {
            super.bindViews();
            balloonSealView = findViewById(R.id.balloonSealLayout);
            // Seal taps and reply-button taps each get their own `TalkItemClickListener` bound to
            // this row.
            balloonSealView.setOnClickListener(new TalkItemClickListener(this));
            balloonSealView.setOnLongClickListener(new TalkItemBalloonLongClickListener(this));
            balloonSealAnimation = findViewById(R.id.balloonSealPrivateAnimation);
            findViewById(R.id.replyButton)
                .setOnClickListener(new TalkItemClickListener(this));
        }
    }

    /**
     * プログレスつき受信箱クラス。
     */
    public static class ProgressTalkItemReceived extends BalloonTalkItemReceived {
        /**
         * プログレス表示
         */
        public View progressView;
        public Animation rotateAnimation;

        public ProgressTalkItemReceived(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * アニメーション中断
         */
        public void hideProgress() {
            // The animation is cleared before hiding so the spinner does not keep animating while
            // GONE.
            progressView.clearAnimation();
            progressView.setVisibility(GONE);
        }

        @Override
        public void bindWithQuery(Talk talk, String keyword) {
            super.bindWithQuery(talk, keyword);

            // The spinner starts hidden on every bind, whatever the previous bind left.
            progressView.setVisibility(GONE);
        }

        @Override
        public void bindViews() {
            super.bindViews();
            progressView = findViewById(R.id.progress);
            rotateAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        }
    }
}
