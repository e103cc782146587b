package listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.symerel.messages.app.activity.ActivityOpenId;
import com.symerel.messages.app.common.OpenIdService;

/**
 * A Google sign-in's result: its ID token goes to the server.
 */
public final class FanletterReadAnimationListener implements ActivityResultCallback<ActivityResult> {
    private final ActivityOpenId activity;

    public FanletterReadAnimationListener(ActivityOpenId activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
            activity.performOpenIdAuth(OpenIdService.Google, account.getIdToken(), account.getId());
        } catch (ApiException e) {
            ActivityOpenId.showSignInError(activity, "E028", 0);
        }
    }
}
