/*
 * Shows which external OpenID service is linked to the account, with the service name in the
 * header and footer texts and its icon. A change button and the close button are handled by
 * AccountClickListener. When a launched activity returns RESULT_OK with request code 101, the
 * views are rebuilt so the texts show the newly linked service.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerel.messages.app.common.OpenIdService;

import handlers.AccountClickListener;
import com.symerel.messages.app.R;

public class ActivityOpenIdAccount extends BaseActivity2 {

    public ImageView iconView;
    public static final int NO_RESOURCE;

    static {
        NO_RESOURCE = 0;
    }

    @Override
    public final void setupViews(Bundle bundle) {
        super.setupViews(bundle);

        setHeaderTitle(getString(R.string.title_open_id_account));

        initHeader();

        final TextView headerText = findViewById(R.id.open_id_content_header);
        final TextView footerText = findViewById(R.id.open_id_content_footer);
        final Button changeButton = findViewById(R.id.open_id_button_change);
        iconView = this.findViewById(R.id.open_id_icon);

        OpenIdService service = OpenIdService.current(this);

        int serviceNameId = service.nameResId();

        // A service whose name resource is 0 gets an empty name in both texts.
        String serviceName = serviceNameId != NO_RESOURCE ? getString(serviceNameId) : "";

        headerText.setText(getString(R.string.open_id_account_header, serviceName));
        footerText.setText(getString(R.string.open_id_account_footer, serviceName));

        changeButton.setOnClickListener(new AccountClickListener(this, 0));

        var closeListener = new AccountClickListener(this, 1);
        closeButton.setOnClickListener(closeListener);

        // only services with an icon resource show one
        int imageId = OpenIdService.current(this).iconResId();
        // With no icon resource the view keeps whatever it showed before, which matters when
        // setupViews reruns after a change.
        if (imageId != NO_RESOURCE) {
            iconView.setImageResource(imageId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // Rerunning setupViews also repeats the base setup and the header init, and
                // creates both click listeners again.
                setupViews(null);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_id_account);

        setupViews(savedInstanceState);
    }
}
