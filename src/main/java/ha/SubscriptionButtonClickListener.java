/*
 * Holds the banner's layout and the group given at construction.
 */
package ha;

import android.view.View;

import com.symerel.messages.app.db.dto.GroupInfo;
import com.symerel.messages.app.view.SubscriptionLayout;

import ui.BaseActivity;

/** The subscription banner's button starts the group's purchase. */
public class SubscriptionButtonClickListener implements View.OnClickListener {
    private final SubscriptionLayout layout;
    private final GroupInfo group;

    public SubscriptionButtonClickListener(SubscriptionLayout layout, GroupInfo group) {
        this.layout = layout;
        this.group = group;
    }

    /**
     * Casts the layout's activity to BaseActivity, so an activity of another type throws
     * ClassCastException here.
     */
    @Override
    public void onClick(View view) {
        ((BaseActivity) layout.activity).purchaseSubscription(group);
    }
}
