/*
 * Stand-in for Twitter Kit's session (see Twitter.java).
 */
package com.twitter.sdk.android.core;

/**
 * Unlike Twitter Kit's session, offers no getUserId or getUserName.
 */
public final class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
