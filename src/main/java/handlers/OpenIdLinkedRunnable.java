package handlers;

import com.symerel.messages.app.activity.ActivityOpenId;

/**
 * After a service is linked: the dialog that tells so and closes the screen.
 */
public final class OpenIdLinkedRunnable implements Runnable {
    private final ActivityOpenId activity;
    private final boolean osVersionChanged;

    public OpenIdLinkedRunnable(ActivityOpenId activity, boolean osVersionChanged) {
        this.activity = activity;
        this.osVersionChanged = osVersionChanged;
    }

    @Override
    public void run() {
        activity.showCloseOrBackDialog(true, osVersionChanged);
    }
}
