package com.symerel.messages.app.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.symerel.messages.app.view.talk.TalkItemBase;
import com.symerel.messages.app.view.talk.TalkMediaItem;

import java.io.IOException;
import java.util.Locale;

import ja.Talk;

/**
 * The one player of the talks' voice messages, and the screen whose own media plays instead: a
 * registered screen pauses the voice message. The player holds one talk at a time, played from
 * its media URL, for the talk screen bound to it.
 */
public final class MediaPlaybackTracker {
    public static MediaPlayer player;
    public static Activity registered;
    /** The talk that the player holds, and the screen that it plays for. */
    public static String talkId;
    public static Activity activity;
    /** The player was playing when its screen paused it, and plays on when the screen comes back. */
    public static boolean resumable;

    private MediaPlaybackTracker() {
    }

    public static void register(Activity activity) {
        registered = activity;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void unregister(Activity activity) {
        if (registered == activity) {
            registered = null;
        }
    }

    /**
     * The player takes the talk's voice from its URL and plays it once prepared; its row shows
     * the duration and stops loading (or only stops loading when the voice can't be had).
     */
    public static void play(Activity activity, Talk talk, String url, TalkItemBase.ItemHolder holder) {
        TalkMediaItem item = (TalkMediaItem) holder;
        stop();
        bind(activity);
        talkId = talk.talkId;
        player = new MediaPlayer();
        player.setOnPreparedListener(prepared -> {
            item.item.hideProgress();
            startPlayback(activity);
            item.setDuration(prepared.getDuration());
        });
        player.setOnErrorListener((failed, what, extra) -> {
            item.item.hideProgress();
            stop();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            item.item.hideProgress();
            stop();
        }
    }

    /** The player holds this talk. */
    public static boolean isPlayingTalk(String talkId) {
        return player != null && talkId != null && talkId.equals(MediaPlaybackTracker.talkId);
    }

    /** This talk plays now. */
    public static boolean isCurrentTalk(String talkId) {
        return isPlayingTalk(talkId) && player.isPlaying();
    }

    public static void startPlayback(Activity activity) {
        bind(activity);
        if (player != null) {
            player.start();
        }
    }

    public static void pausePlayback(Activity activity) {
        resumable = player != null && player.isPlaying();
        if (resumable) {
            player.pause();
        }
    }

    public static void resumePlayback(Activity activity) {
        bind(activity);
        if (resumable) {
            resumable = false;
            player.start();
        }
    }

    /** The screen that the player plays for; another screen's talk stops. */
    public static void bind(Activity activity) {
        if (MediaPlaybackTracker.activity != activity) {
            stop();
        }
        MediaPlaybackTracker.activity = activity;
    }

    public static void stop() {
        if (player != null) {
            player.release();
        }
        player = null;
        talkId = null;
        resumable = false;
    }

    /** Where the talk is playing, within its duration; 0 for a talk the player doesn't hold. */
    public static int getSavedPosition(String talkId, Integer duration) {
        if (!isPlayingTalk(talkId)) {
            return 0;
        }
        int position = player.getCurrentPosition();
        return duration != null ? Math.min(position, duration) : position;
    }

    /** Milliseconds as "m:ss". */
    public static String formatTime(Context context, Integer millis) {
        int seconds = millis != null ? millis / 1000 : 0;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTimeLabel(Context context, String talkId, int millis) {
        return formatTime(context, millis);
    }

    /** An incoming call's screen takes the voice over while it is up. */
    public static void resumeTracking(Activity activity) {
        register(activity);
    }

    /** The answered call plays its voice once it is ready. */
    public static void startTracking(Activity activity) {
        if (registered == activity && player != null) {
            player.start();
        }
    }

    public static void pauseTracking(Activity activity) {
        if (registered == activity && player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** The call's voice ends with its screen. */
    public static void stopTracking(Activity activity) {
        if (registered == activity) {
            stop();
            unregister(activity);
            disableSpeaker(activity);
        }
    }

    public static void enableSpeaker(Activity activity) {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
    }

    public static void disableSpeaker(Activity activity) {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
    }
}
