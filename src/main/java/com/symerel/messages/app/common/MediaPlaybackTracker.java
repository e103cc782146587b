package com.symerel.messages.app.common;

import android.app.Activity;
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
}
