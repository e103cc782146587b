package com.symerel.messages.app.activity;

/**
 * After a sign-in error: signs out of Facebook, so that the next try starts clean.
 */
public class OpenIdErrorAction extends DialogActionListener {
    private final ActivityOpenId activity;

    public OpenIdErrorAction(ActivityOpenId activity) {
        super(activity, false);
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        ActivityOpenId.logOutFacebook(activity);
    }
}
