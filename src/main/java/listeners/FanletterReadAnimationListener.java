/*
 * One class serves two roles, chosen by the constructor. With a sign-in screen, it reads the
 * Google account from the activity result and passes the account's ID token and id to
 * performOpenIdAuth. With a send screen, it closes that screen when the send animation finishes.
 * Each constructor leaves the other screen null, so each callback needs an instance built for its
 * own role.
 */
package listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.symerel.messages.app.activity.ActivityFanletterSend;
import com.symerel.messages.app.activity.ActivityOpenId;
import com.symerel.messages.app.view.AnimationFanletterSendView;
import com.symerel.messages.app.common.OpenIdService;

import fanletter.FanletterAnimationHost;

/**
 * A Google sign-in's result: its ID token goes to the server. For the letter's send screen: the
 * send animation has ended, and the screen closes.
 */
public final class FanletterReadAnimationListener implements ActivityResultCallback<ActivityResult>,
        AnimationFanletterSendView.AnimationListener, FanletterAnimationHost {
    private final ActivityOpenId activity;
    private final ActivityFanletterSend sendActivity;

    public FanletterReadAnimationListener(ActivityOpenId activity) {
        this.activity = activity;
        this.sendActivity = null;
    }

    public FanletterReadAnimationListener(ActivityFanletterSend sendActivity) {
        this.activity = null;
        this.sendActivity = sendActivity;
    }

    @Override
    public void onAnimationFinished() {
        sendActivity.closeScreen();
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        try {
            // getResult throws ApiException when sign-in did not succeed, which leads to the error
            // display instead of an account.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
            activity.performOpenIdAuth(OpenIdService.Google, account.getIdToken(), account.getId());
        } catch (ApiException e) {
            ActivityOpenId.showSignInError(activity, "E028", 0);
        }
    }
}
