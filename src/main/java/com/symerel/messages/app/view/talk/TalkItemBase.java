/*
 * Base view for each talk row inflated from a layout. After inflation it looks up its sender icon
 * and time views; the adapter then calls setListener once and the bind methods for each talk. Here
 * bindWithQuery only records the talk, and bind, bindTranslation, bindProgress and
 * setSpeakerEnabled do nothing, leaving them to row subclasses. Long presses and icon clicks go to
 * the state listener with the row's current talk.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.db.dto.TalkInfo;
import com.symerel.messages.app.view.ThumbnailLayout;

import java.util.Date;

import ja.Talk;

/**
 * A row of the talk list: the root of its layout. The adapter hands it its talk and the screen's
 * callbacks; each row view looks up its own views in bindViews().
 */
public class TalkItemBase extends LinearLayout {

    /** What the rows ask of the screen. */
    public interface TalkItemBaseState {
        boolean onOpenAllUnreadsRequest(Talk talk);

        void onItemPlayed(Talk talk, int position);

        void onMediaPlayToggle(Talk talk, int position, ItemState state, ItemHolder holder);

        void onFanletterClick(Talk talk);

        void onPositionChanged(Talk talk, int position);

        boolean onFavoriteToggle(Talk talk);

        void onPhotoClick(Talk talk);

        void onVideoClick(Talk talk);

        void onTalkViewed(Talk talk);

        void onWebLinkClick(Talk talk);

        void onSenderClick(Talk talk);

        void onTranslate(Talk talk);

        void onReplyClick(Talk talk);

        void onHideTranslation(Talk talk);

        void onLoadMore(Talk talk);
    }

    /** A row's loading state while its media is fetched (TalkLoadingItem). */
    public interface ItemState {
    }

    /** A row that shows its media's playback (TalkMediaItem). */
    public interface ItemHolder {
    }

    public Talk talk;
    public Talk currentTalk;
    public TalkItemBaseState stateListener;
    public TalkItemBaseState talkListener;
    public ThumbnailLayout profileThumbnail;
    public TextView timeText;

    /**
     * A long press counts as handled only when a listener exists and onFavoriteToggle returns
     * true. The lambda reads talk at click time, so it follows each rebind.
     */
    public final View.OnLongClickListener longClickListener = view -> stateListener != null && stateListener.onFavoriteToggle(talk);

    public final View.OnClickListener iconClickListener = view -> {
        if (stateListener != null) {
            stateListener.onSenderClick(talk);
        }
    };

    public TalkItemBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // bindViews runs only after inflation has added the children, because findViewById finds
        // nothing before then.
        bindViews();
    }

    public void bindViews() {
        profileThumbnail = findViewById(R.id.senderIcon);
        timeText = findViewById(R.id.time);
    }

    public void setListener(TalkItemBaseState listener) {
        stateListener = talkListener = listener;
    }

    public void bind(Talk talk, int color) {
    }

    public void bindWithQuery(Talk talk, String keyword) {
        // This is the only place that sets talk, which the click listeners and getTalkInfo read,
        // so it has to run before they are used.
        this.talk = currentTalk = talk;
    }

    public void bindTranslation(Talk talk, String translation) {
    }

    public void bindProgress(Talk talk, Integer position) {
    }

    public void setSpeakerEnabled(Talk talk, boolean enabled) {
    }

    public void release() {
        profileThumbnail.release();
    }

    public void bindTime(long time, int color) {
        // The time is formatted in the device's default time zone; for example, 0 ms shows as
        // 1970/01/01 00:00 under UTC.
        timeText.setText(DateFormat.format("yyyy/MM/dd HH:mm", new Date(time)));
        timeText.setTextColor(color);
    }

    public void setOnBalloonClickListener(View.OnClickListener listener) {
        findViewById(R.id.balloon).setOnClickListener(listener);
    }

    public TalkInfo getTalkInfo() {
        return talk.info;
    }
}
