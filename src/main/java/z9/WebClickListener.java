/*
 * Button 0 closes the web screen; any other value hands the web view's current address to
 * whichever app handles ACTION_VIEW.
 */
package z9;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.symerel.messages.app.activity.ActivityWeb;

/**
 * The web screen's header: 0 closes it, 1 opens the page shown in the browser.
 */
public class WebClickListener implements View.OnClickListener {
    private final ActivityWeb activity;
    private final int button;

    public WebClickListener(ActivityWeb activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (button == 0) {
            activity.closeScreen();
        } else {
            // The intent names no component, so the system picks the app that opens the address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.webView.getUrl())));
        }
    }
}
