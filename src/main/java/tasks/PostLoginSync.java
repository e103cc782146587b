package tasks;

import android.app.Activity;

import com.symerel.messages.app.common.ProfileLoader;

import sync.LoginSyncHandler;

/**
 * After a sign-in: brings the account's profile over, then lets the handler end the sign-in.
 */
public final class PostLoginSync {
    public PostLoginSync(Activity activity, Activity host, LoginSyncHandler handler) {
        ProfileLoader.load(activity, () -> handler.done(host));
    }
}
