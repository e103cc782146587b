/*
 * Stand-in for Twitter Kit's default logger (see Twitter.java): writes to logcat at or above its
 * level.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public final class DefaultLogger implements Logger {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    @Override
    public void d(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
