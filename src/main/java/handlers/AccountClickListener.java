/*
 * One listener class serves both buttons of the linked account screen; the kind given at
 * construction picks the action.
 */
package handlers;

import android.view.View;

import com.symerel.messages.app.activity.ActivityOpenId;
import com.symerel.messages.app.activity.ActivityOpenIdAccount;

/**
 * The linked account screen's buttons: 0 links another account, 1 closes.
 */
public class AccountClickListener implements View.OnClickListener {
    private final ActivityOpenIdAccount activity;
    private final int kind;

    public AccountClickListener(ActivityOpenIdAccount activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Every kind other than 0 closes the screen, not only 1. Kind 0 starts the OpenID screen
        // in "register" mode under request code 101.
        if (kind == 0) {
            ActivityOpenId.launch(activity, 101, "register", null);
        } else {
            activity.closeScreen();
        }
    }
}
