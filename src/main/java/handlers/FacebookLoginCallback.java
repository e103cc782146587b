/*
 * Passes the Facebook SDK's login outcome to the OpenID screen. Success starts the server sign-in
 * with the token, cancel does nothing, and an error shows the sign-in error.
 */
package handlers;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.symerel.messages.app.activity.ActivityOpenId;
import com.symerel.messages.app.common.OpenIdService;

/**
 * A Facebook sign-in: its access token goes to the server.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    private final ActivityOpenId activity;

    public FacebookLoginCallback(ActivityOpenId activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        // Both credentials come from the access token: the token string and its user id.
        activity.performOpenIdAuth(OpenIdService.Facebook, result.getAccessToken().getToken(), result.getAccessToken().getUserId());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        // Errors use code E028, the same code as the Twitter callback.
        ActivityOpenId.showSignInError(activity, "E028", 0);
    }
}
