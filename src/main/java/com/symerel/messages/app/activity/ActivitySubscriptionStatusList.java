/*
 * Shows the subscription status screen: onCreate binds the layout through
 * SubscriptionStatusListBinding, and initViews sets up the header title and the close button.
 */
package com.symerel.messages.app.activity;

import android.os.Bundle;

import ga.SubscriptionStatusListBinding;

import com.symerel.messages.app.R;

import listeners.CloseClickListener;

public final class ActivitySubscriptionStatusList extends BaseActivity2 {
        public static final int DEFAULT_REQUEST = 0;

        /**
         * Holds the views of the bound layout; null until onCreate assigns it.
         */
        public SubscriptionStatusListBinding statusBinding;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The binding must be assigned before initViews, which reads closeButton from it.
            this.statusBinding = SubscriptionStatusListBinding.setContentView(this, R.layout.activity_subscription_status_list);
            initViews(savedInstanceState);
        }

        @Override
        public void initViews(Bundle savedInstanceState) {
            super.initViews(savedInstanceState);
            this.initHeader();
            this.setHeaderTitle(getString(R.string.title_subscription_status));
                statusBinding.closeButton.setOnClickListener(new CloseClickListener(this));
            }
        }
