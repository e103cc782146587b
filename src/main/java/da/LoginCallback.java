package da;

import android.app.Activity;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;

import apisupport.ActivityDialogs;
import tasks.ApiCallback;

/**
 * The answer to account creation: runs the next step, or stops the indicator and shows the error.
 */
public final class LoginCallback implements ApiCallback {
    private final Activity activity;
    private final Runnable next;

    public LoginCallback(Activity activity, Object extra, Runnable next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onSuccess(Object result) {
        next.run();
    }

    @Override
    public void onError(String errorCode) {
        ((BaseActivity2) activity).setLoading("default", false);
        ActivityDialogs.showApiError(activity, errorCode, R.string.fail_error, false);
    }
}
