package com.symerel.messages.app.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The one player of the talks' voice messages, and the screen whose own media plays instead: a
 * registered screen pauses the voice message.
 */
public final class MediaPlaybackTracker {
    public static MediaPlayer player;
    public static Activity registered;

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
            if (player != null) {
                player.release();
                player = null;
            }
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
