/*
 * Shows one announcement, passed as the parcelable "INFO_ID" extra. InformationBinder fills in the
 * date, title, image, message and two buttons, and reports clicks and results to the callback set
 * up here. Gift and springboard requests pass that same callback back in, so their results come to
 * onGiftResult and onSpringboardResult. Errors from either request are shown with
 * ActivityDialogs.showApiError.
 */
package com.symerel.messages.app.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerel.messages.app.view.ThumbnailLayout;
import com.symerel.messages.remote.Springboard;

import ha.AlertDialogs;

import model.AnnouncementItem;

import net.ActivityDialogs;

import util.InformationBinder;

public class ActivityInformation extends BaseActivity2 {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.symerel.messages.app.R.layout.activity_information);
        initViews(savedInstanceState);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setHeaderTitle(getString(com.symerel.messages.app.R.string.title_information));
        showBackButton();
        InformationBinder.bind(
                this,
                (AnnouncementItem) getIntent().getParcelableExtra("INFO_ID"),
                (TextView) findViewById(com.symerel.messages.app.R.id.date),
                (TextView) findViewById(com.symerel.messages.app.R.id.title),
                (ThumbnailLayout) findViewById(com.symerel.messages.app.R.id.image),
                (RelativeLayout) findViewById(com.symerel.messages.app.R.id.image_layout),
                (TextView) findViewById(com.symerel.messages.app.R.id.message),
                (Button) findViewById(com.symerel.messages.app.R.id.get_gift_button),
                (Button) findViewById(com.symerel.messages.app.R.id.get_springboard_button),
                new InformationBinder.Callback() {
                    @Override
                    public void onGiftRequested(AnnouncementItem info) {
                        // A gift request is skipped while the screen is busy, so repeated taps do
                        // not start a second request.
                        if (!ActivityInformation.this.isBusy()) {
                            InformationBinder.requestGift(ActivityInformation.this, info.giftId, this);
                        }
                    }

                    @Override
                    public void onLinkClicked(String url) {
                        ActivityDialogs.openUrl(ActivityInformation.this, url);
                    }

                    @Override
                    public void onSpringboardResult(boolean success, long pointId, Springboard springboard, String message, int statusCode) {
                        // On success the URL is built from the point id, the stored ACCOUNT_ID and
                        // the api_base_url string.
                        if (success) {
                            String accountId = ActivityInformation.this.getSharedPreferences("hot_preference", MODE_PRIVATE).getString("ACCOUNT_ID", null);
                            // When the springboard or the account id is null, a successful result
                            // opens nothing and shows no message.
                            if (!(springboard == null || accountId == null)) {
                                ActivityDialogs.openUrl(ActivityInformation.this, springboard.build(pointId, accountId, getString(com.symerel.messages.app.R.string.api_base_url)));
                                return;
                            }
                            return;
                        }
                        ActivityDialogs.showApiError(ActivityInformation.this, message, statusCode, false);
                    }

                    @Override
                    public void onSpringboardRequested(AnnouncementItem information) {
                        InformationBinder.requestSpringboard(ActivityInformation.this, information.id, this);
                    }

                    @Override
                    public void onGiftResult(boolean success, String url, String message, int statusCode) {
                        if (success) {
                            // A successful gift shows only this information alert; the returned
                            // url is not used.
                            showAlert(AlertDialogs.DialogStyle.INFORMATION, getString(com.symerel.messages.app.R.string.information_get_gift_success), new DialogActionListener(ActivityInformation.this, false));
                            return;
                        }
                        ActivityDialogs.showApiError(ActivityInformation.this, message, statusCode, false);
                    }
                });
    }
}
