/*
 * One listener class serves the sign-in screen's three buttons; the index given at construction
 * picks the action.
 */
package handlers;

import android.view.View;

import com.symerel.messages.app.activity.ActivityOpenId;

/**
 * The sign-in screen's buttons: 0 go on as a guest (back to the start), 1 close, 2 Google.
 */
public final class OpenIdClickListener implements View.OnClickListener {
    private final ActivityOpenId activity;
    private final int button;

    public OpenIdClickListener(ActivityOpenId activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Index 0 closes the screen at once, and 1 goes through the close-or-back dialog with both
        // flags false. Any other index starts Google sign-in through the activity's result
        // launcher.
        switch (button) {
            case 0:
                activity.closeScreen();
                break;
            case 1:
                activity.showCloseOrBackDialog(false, false);
                break;
            default:
                activity.signInLauncher.launch(activity.googleClient.getSignInIntent());
                break;
        }
    }
}
