/*
 * Passes the Twitter SDK's login outcome to the OpenID screen. A session's auth token and secret
 * start the server sign-in, and any failure shows sign-in error E028.
 */
package handlers;

import com.symerel.messages.app.activity.ActivityOpenId;
import com.symerel.messages.app.common.OpenIdService;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * A Twitter sign-in: its token and secret go to the server.
 */
public final class TwitterCallback extends Callback<TwitterSession> {
    private final ActivityOpenId activity;

    public TwitterCallback(ActivityOpenId activity) {
        this.activity = activity;
    }

    @Override
    public void success(Result<TwitterSession> result) {
        // Unlike the Facebook path, the second credential here is the token's secret, not a user
        // id.
        activity.performOpenIdAuth(OpenIdService.Twitter, result.data.getAuthToken().token, result.data.getAuthToken().secret);
    }

    @Override
    public void failure(TwitterException exception) {
        ActivityOpenId.showSignInError(activity, "E028", 0);
    }
}
