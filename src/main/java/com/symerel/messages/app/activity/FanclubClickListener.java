package com.symerel.messages.app.activity;

import android.view.View;

/**
 * The fan club link screen's button: not linked, the fan club's login opens (request 1); linked,
 * the screen closes.
 */
public class FanclubClickListener implements View.OnClickListener {
    private final ActivityFanclubConfirmation activity;
    private final boolean linked;

    public FanclubClickListener(ActivityFanclubConfirmation activity, boolean linked) {
        this.activity = activity;
        this.linked = linked;
    }

    @Override
    public void onClick(View v) {
        if (linked) {
            activity.closeScreen();
        } else {
            ActivityFanclubLogin.Companion.start(activity, 1);
        }
    }
}
