package sync;

import android.app.Activity;
import android.content.Intent;

import responses.LoginResponse;
import tasks.ApiCallback;

/**
 * Ends a sign-in screen with RESULT_OK and the signed-in account id.
 */
public final class LoginSyncHandler {
    private final LoginResponse response;

    public LoginSyncHandler(ApiCallback callback, LoginResponse response) {
        this.response = response;
    }

    public void done(Activity host) {
        host.setResult(Activity.RESULT_OK, new Intent().putExtra("ACCOUNT_ID", response.accountId));
        host.finish();
    }
}
