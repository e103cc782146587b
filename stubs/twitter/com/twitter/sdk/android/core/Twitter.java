/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:*), a sign-in service that no registry here
 * serves: the public calls that the app makes, enough for its code to run. It signs nobody in.
 */
package com.twitter.sdk.android.core;

public final class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
