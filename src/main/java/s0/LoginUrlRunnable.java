package s0;

import com.symerel.messages.app.activity.ActivityFanclubLogin;

/**
 * The fan club's login page opens in the login screen's web view.
 */
public class LoginUrlRunnable implements Runnable {
    private final String url;
    private final ActivityFanclubLogin activity;

    public LoginUrlRunnable(String url, ActivityFanclubLogin activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(url);
    }
}
