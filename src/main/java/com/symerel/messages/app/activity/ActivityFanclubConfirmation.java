package com.symerel.messages.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.db.dto.ProfileInfo;

import bindings.FanclubConfirmationBinding;
import com.symerel.messages.app.R;
import listeners.CloseClickListener;

/**
 * Shows whether a fan club account is linked to the profile and offers the matching action. When
 * started with passing set, it opens the fan club login at once.
 */
public final class ActivityFanclubConfirmation extends BaseActivity2 {
    public static final int DEFAULT_FLAG = 0;
    public FanclubConfirmationBinding binding;
    public Object extra;

    public static final class Starter {
        public static final void start(Activity activity, int i, boolean isPassing) {
            Intent intent = new Intent(activity, ActivityFanclubConfirmation.class);
            intent.putExtra("passing", isPassing);
            intent.putExtra("ANIMATION_TYPE", TransitionType.RIGHT_IN_RIGHT_OUT);
            activity.startActivityForResult(intent, i);
            BaseActivity2.applyTransition(activity, TransitionType.RIGHT_IN_RIGHT_OUT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The login is started before super.onCreate. This screen is still built underneath, so it
        // is shown when the login returns without success.
        // A recreated screen's login is already open, so it is not started again.
        if (savedInstanceState == null && getIntent().getBooleanExtra("passing", false)) {
            // Go straight on to the fan club login
            Intent intent = new Intent(this, ActivityFanclubLogin.class);
            TransitionType transitionType = TransitionType.FADE_IN_FADE_OUT;
            intent.putExtra("ANIMATION_TYPE", transitionType);
            startActivityForResult(intent, 1);
            BaseActivity2.applyTransition(this, transitionType);
        }
        super.onCreate(savedInstanceState);
        this.binding = FanclubConfirmationBinding.setContentView(this, R.layout.activity_fanclub_confirmation);
        setupScreen(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed login closes this screen too. Any other result,
        // including cancel, refreshes the texts because the link may have changed. The request
        // code is not checked.
        if (resultCode == RESULT_OK) {
            finish();
        } else {
            updateLinkState();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setupScreen(Bundle savedInstanceState) {
        super.setupScreen(savedInstanceState);
        showBackButton();
        setHeaderTitle(getString(R.string.title_setting_linked_to_fanclub));
        headerBackButton.setOnClickListener(new CloseClickListener(this));
        updateLinkState();
    }

    /**
     * Linked means a profile exists and its fanclubAccount is non-empty. A null profile, a null
     * account or an empty string all count as not linked.
     */
    public final void updateLinkState() {
        boolean linked;
        CharSequence str;
        setLoading("default", true);
        ProfileInfo profile = getProfileInfo();
        if (profile == null) {
            str = null;
        } else {
            str = profile.fanclubAccount;
        }
        if (str != null) {
            linked = !(str.length() == 0);
        } else {
            linked = false;
        }
        if (linked) {
            // Logs fclinkage_show on every call, so each return from the login screen records
            // another event.
            Bundle bundle = new Bundle();
            bundle.putString("type", "linked");
            FirebaseAnalytics.getInstance(this).logEvent("fclinkage_show", bundle);
            binding.description.setText(getString(R.string.fanclub_after_link_description));
            binding.confirmButton.setText(getString(R.string.fanclub_after_link_confirm_button_text));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("type", "not_linked");
            FirebaseAnalytics.getInstance(this).logEvent("fclinkage_show", bundle);
            binding.description.setText(getString(R.string.fanclub_before_link_description));
            binding.confirmButton.setText(getString(R.string.fanclub_before_link_confirm_button_text));
        }
        // The listener captures linked at this moment, so it is replaced on every refresh to stay
        // in step with the texts.
        binding.confirmButton.setOnClickListener(new FanclubClickListener(this, linked));
        // The content is shown only after the texts and listener are set, and only then is
        // loading turned off.
        binding.contentView.setVisibility(View.VISIBLE);
        setLoading("default", false);
    }
}
