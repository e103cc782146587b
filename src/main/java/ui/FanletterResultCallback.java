/*
 * Both results reach the activity only while it is not finishing, so a count or error that arrives
 * after the screen closes is dropped.
 */
package ui;

import com.symerel.messages.app.activity.ActivityFanletter;

/** The letter list's ticket count as the load job fetched it. */
public class FanletterResultCallback {
    private final ActivityFanletter activity;

    public FanletterResultCallback(ActivityFanletter activity) {
        this.activity = activity;
    }

    public void onTicketCount(int count) {
        if (!activity.isFinishing()) {
            activity.updateTicketBanner(count);
        }
    }

    public void onError(String message) {
        if (!activity.isFinishing()) {
            activity.showMessage(message);
        }
    }
}
