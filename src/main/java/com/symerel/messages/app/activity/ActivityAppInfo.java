package com.symerel.messages.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symerel.messages.app.R;
import fa.FanclubContentHost.FanclubPreferences;
import support.CopyIdClickListener;

/**
 * Static page showing the app version and the stored account id, with a copy button wired to
 * CopyIdClickListener.
 */
public class ActivityAppInfo extends BaseActivity2 {
    public static final int INITIAL_VALUE = 0;

    public View copyTextView;

    @Override
    public final void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setHeaderTitle(getString(R.string.title_app_info));
        showBackButton();

        TextView appVersionTextView = findViewById(R.id.app_version_info);
        // The version label is a fixed string here, not read from the installed package.
        appVersionTextView.setText("1.13.00.180");

        TextView appUserIdTextView = findViewById(R.id.app_user_id_info);
        FanclubPreferences preferenceStore = new FanclubPreferences(this, "hot_preference");
        // With no ACCOUNT_ID stored, getString returns null and the TextView shows empty text.
        appUserIdTextView.setText(preferenceStore.preferences.getString("ACCOUNT_ID", null));

        findViewById(R.id.button_copy).setOnClickListener(
            new CopyIdClickListener(this)
        );
        copyTextView = findViewById(R.id.text_copy);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupViews, which looks views up by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        setupViews(savedInstanceState);
    }
}
