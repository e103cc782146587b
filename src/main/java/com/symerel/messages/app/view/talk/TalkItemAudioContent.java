/*
 * Audio message row with a play/stop button, a seek bar and a time label. Binding checks whether
 * MediaPlaybackTracker's current item is this talk's audio key, to choose the icon and restore the
 * saved position. Seek bar changes go through the inherited stateListener as position updates, and
 * releasing the bar sends a play request at that position. isTracking stops updatePlayState from
 * overwriting the bar and label during a drag.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symerel.messages.app.common.MediaPlaybackTracker;

import ja.Talk;

import com.symerel.messages.app.R;

import talkview.PlayStateRunnable;

import z9.TalkItemClickListener;

public class TalkItemAudioContent extends TalkItemReceived.ProgressTalkItemReceived {

    public ImageButton speakerButton;
    public ImageButton playButton;
    public SeekBar seekBar;
    public TextView durationText;
    /**
     * A boxed Boolean, unboxed in updatePlayState.
     */
    public Boolean isTracking = false;

    public static final int VIEW_TYPE_AUDIO = 0;

    public TalkItemAudioContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        durationText = findViewById(R.id.voiceDuration);
        speakerButton = findViewById(R.id.speaker);
        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(new TalkItemClickListener(this));
        seekBar = findViewById(R.id.seek_bar);
    }

    @Override
    public void bindWithQuery(Talk data, String str) {
        super.bindWithQuery(data, str);
        // If this talk is playing, PlayStateRunnable is queued on the view, while updatePlayState
        // still runs straight away in every case.
        if (MediaPlaybackTracker.isCurrentTalk(talk.audioKey)) {
            post(new PlayStateRunnable(this));
        }

        updatePlayState();
    }

    @Override
    public void bindProgress(Talk data, Integer position) {
        // Removing the listener first keeps setMax and setProgress below from firing position
        // callbacks.
        seekBar.setOnSeekBarChangeListener(null);
        if (data.duration != null) {
            seekBar.setMax(data.duration);
        } else {
            seekBar.setMax(0);
        }

        // At no position or position 0 the label shows the total duration; otherwise it shows the
        // elapsed position.
        if (position == null || position == 0) {
            seekBar.setProgress(0);
            durationText.setText(MediaPlaybackTracker.formatTime(getContext(), data.duration));
        } else {
            seekBar.setProgress(position);
            durationText.setText(MediaPlaybackTracker.formatTime(getContext(), position));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (TalkItemAudioContent.super.stateListener != null) {
                    // fromUser is not checked, so later programmatic progress changes are reported
                    // too.
                    TalkItemAudioContent.super.stateListener.onPositionChanged(talk, TalkItemAudioContent.this.seekBar.getProgress());
                }
                durationText.setText(MediaPlaybackTracker.formatTime(getContext(), TalkItemAudioContent.this.seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                if (TalkItemAudioContent.super.stateListener != null) {
                    // Releasing the thumb reports a play request at the released position.
                    TalkItemAudioContent.super.stateListener.onItemPlayed(talk, TalkItemAudioContent.this.seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void setSpeakerEnabled(Talk data, boolean enabled) {
        // A disabled speaker is only dimmed to half opacity, and the click listener is installed
        // either way.
        speakerButton.setAlpha(enabled ? 1f : 0.5f);
        speakerButton.setOnClickListener(new TalkItemClickListener(this));
    }

    public final void updatePlayState() {
        if (MediaPlaybackTracker.isCurrentTalk(talk.audioKey)) {
            playButton.setImageResource(R.drawable.ic_stop);
            if (!isTracking) {
                // The saved position is looked up with the talk's duration as well as its key.
                seekBar.setProgress(MediaPlaybackTracker.getSavedPosition(talk.audioKey, talk.duration));
            }
        } else {
            playButton.setImageResource(R.drawable.ic_play);
        }
        if (!isTracking) {
            // The label is taken from the bar's progress whether the item is playing or not,
            // unless a drag is under way.
            String label = MediaPlaybackTracker.formatTimeLabel(getContext(), talk.audioKey, seekBar.getProgress());
            durationText.setText(label);
        }
    }
}
