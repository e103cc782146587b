/*
 * Stand-in for Twitter Kit's consumer key and secret (see Twitter.java).
 */
package com.twitter.sdk.android.core;

public final class TwitterAuthConfig {
    public final String consumerKey;
    public final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
