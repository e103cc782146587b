/*
 * Fills a subscription banner's title, description and button from a group's status and
 * subscription state, and tells the caller whether to show the banner. bindGroupInfo picks a
 * SubscriptionPrompt by group status, then by free or paid plan, then by a phase code that
 * SubscriptionPhaseHelper maps from the value getSubscriptionPhase derives from the remaining
 * seconds. Each view is hidden when its text ends up empty, and the returned visibility is VISIBLE
 * only if at least one text is non-empty. The layout must be created with a BaseActivity2 context,
 * which also supplies the strings and alert dialogs.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symerel.messages.app.activity.ActivityTalkSearchResult;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;
import com.symerel.messages.app.db.dto.GroupInfo;

import ha.AlertDialogs;
import ha.SubscriptionButtonClickListener;

import com.symerel.messages.app.R;

import r.SubscriptionPhaseHelper;

import z9.TouchListeners;

public class SubscriptionLayout extends BaseRelativeLayout {


    /**
     * Has the same value as View.VISIBLE, which this constant hides by name inside the class; the
     * code below spells out View.VISIBLE.
     */
    public static final int VISIBLE = 0;

    public final BaseActivity2 activity;

    public TextView titleView;
    public TextView descriptionView;
    public Button subscriptionButton;

    public SubscriptionEventListener eventListener;


    public SubscriptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException when the layout is inflated with any other context, such as a
        // wrapper around the activity.
        activity = (BaseActivity2) context;
        View.inflate(getContext(), R.layout.subscription_layout, this);

        // The view ids are resolved once after inflating and kept in these fields for every later
        // bind.
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        subscriptionButton = findViewById(R.id.subscription_button);

        findViewById(R.id.layout).setOnTouchListener(TouchListeners.consumeTouchListener);
    }


    /**
     * Returns a visibility for the caller to apply to this layout; on the two early GONE exits the
     * view texts are left unchanged from any earlier bind.
     */
    public final int bindGroupInfo(final GroupInfo groupInfo) {
        if (activity instanceof ActivityTalkSearchResult) {
            return View.GONE;
        }

        // Status 1 stops here after showing an alert; because of intValue, a null status throws
        // NullPointerException before the switch is reached.
        if (groupInfo.status.intValue() == 1) {
            activity.showAlert(
                    AlertDialogs.DialogStyle.EXCLAMATION,
                    activity.getString(R.string.fail_talk_group_status_disable),
                    new DialogActionListener(activity, true));
            return View.GONE;
        }

        SubscriptionPrompt prompt = null;

        // Statuses other than 0, 2 and 3 leave prompt null, which blanks every view and yields
        // GONE.
        switch (groupInfo.status) {
            case 3:
                CharSequence statusEndDate = DateFormat.format(getContext().getString(R.string.format_talk_subscription_end_date), groupInfo.statusEndDateMillis.longValue());
                // When the paid term reaches past the group's end date, only the end-reserve title
                // is shown; no status-3 branch sets a description button, so the button stays
                // hidden throughout this case.
                if (groupInfo.subscriptionExpireDate >= groupInfo.statusEndDateMillis) {
                    prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_end_reserve, statusEndDate), null, null, null);
                } else if (groupInfo.isSubscriptionFree()) {
                    // Phase 0 uses the finished title, phase 1 the soon title with the formatted
                    // expiry date, and every other phase the title with the remaining day count;
                    // the description is always the cannot-start text with the end date.
                    int phase = SubscriptionPhaseHelper.phaseFor(getSubscriptionPhase(groupInfo));
                    switch (phase) {
                        case 0:
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_finish), activity.getString(R.string.subscription_description_cannot_start, statusEndDate), null, null);
                            break;
                        case 1:
                            CharSequence date1 = DateFormat.format(getContext().getString(R.string.format_talk_footer_expire_date), groupInfo.subscriptionExpireDate.longValue());
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_soon, date1), activity.getString(R.string.subscription_description_cannot_start, statusEndDate), null, null);
                            break;
                        default:
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay, groupInfo.getSubscriptionUserRemainDay()), activity.getString(R.string.subscription_description_cannot_start, statusEndDate), null, null);
                            break;
                    }
                } else if (groupInfo.isSubscriptionPaid()) {
                    // Paid plans differ from free ones only in the description: cannot-restart for
                    // phase 0, cannot-continue for every other phase.
                    int phase = SubscriptionPhaseHelper.phaseFor(getSubscriptionPhase(groupInfo));
                    switch (phase) {
                        case 0:
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_finish), activity.getString(R.string.subscription_description_cannot_restart, statusEndDate), null, null);
                            break;
                        case 1:
                            CharSequence date2 = DateFormat.format(getContext().getString(R.string.format_talk_footer_expire_date), groupInfo.subscriptionExpireDate.longValue());
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_soon, date2), activity.getString(R.string.subscription_description_cannot_continue, statusEndDate), null, null);
                            break;
                        default:
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay, groupInfo.getSubscriptionUserRemainDay()), activity.getString(R.string.subscription_description_cannot_continue, statusEndDate), null, null);
                            break;
                    }
                }
                break;
            case 0:
                if (groupInfo.isSubscriptionFree()) {
                    int phase = SubscriptionPhaseHelper.phaseFor(getSubscriptionPhase(groupInfo));
                    // Only phases 0 to 3 produce a prompt here, each with the start button; any
                    // other code leaves prompt null and the banner hidden.
                    switch (phase) {
                        case 3:
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay, groupInfo.getSubscriptionUserRemainDay()), activity.getString(R.string.subscription_description_trial), activity.getString(R.string.subscription_button_start), null);
                            break;
                        case 0:
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_finish), activity.getString(R.string.subscription_description_please_start), activity.getString(R.string.subscription_button_start), null);
                            break;
                        case 1:
                            CharSequence date = DateFormat.format(getContext().getString(R.string.format_talk_footer_expire_date), groupInfo.subscriptionExpireDate.longValue());
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_soon, date), activity.getString(R.string.subscription_description_please_start), activity.getString(R.string.subscription_button_start), null);
                            break;
                        case 2:
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay, groupInfo.getSubscriptionUserRemainDay()), activity.getString(R.string.subscription_description_please_start), activity.getString(R.string.subscription_button_start), null);
                    }
                } else if (groupInfo.isSubscriptionPaid() && !groupInfo.isSubscriptionAutoRenewing()) {
                    int phase = SubscriptionPhaseHelper.phaseFor(getSubscriptionPhase(groupInfo));
                    // Phase 3 has no case here, so a non-renewing paid plan in that phase shows
                    // nothing.
                    switch (phase) {
                        case 0:
                            // A suspended plan in phase 0 asks the user to resolve payment, with a
                            // confirm button, instead of offering a restart.
                            if (groupInfo.isSubscriptionSuspending()) {
                                prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_finish), activity.getString(R.string.subscription_description_please_resolve_payment_issues), activity.getString(R.string.subscription_button_confirm_subscription), null);
                            } else {
                                prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_finish), activity.getString(R.string.subscription_description_please_restart), activity.getString(R.string.subscription_button_restart), null);
                            }
                            break;
                        case 1:
                            CharSequence date = DateFormat.format(getContext().getString(R.string.format_talk_footer_expire_date), groupInfo.subscriptionExpireDate.longValue());
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay_soon, date), activity.getString(R.string.subscription_description_please_continue), activity.getString(R.string.subscription_button_continue), null);
                            break;
                        case 2:
                            prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_pay, groupInfo.getSubscriptionUserRemainDay()), activity.getString(R.string.subscription_description_please_continue), activity.getString(R.string.subscription_button_continue), null);
                            break;
                    }
                }
                break;
            case 2:
                // The ended title embeds the group name and comes with no description or button.
                prompt = new SubscriptionPrompt(activity.getString(R.string.subscription_title_end, groupInfo.groupName), null, null, null);
                break;
        }

        if (prompt != null) {
            // Null prompt fields become empty strings so that the visibility checks below hide
            // those views.
            titleView.setText(prompt.title == null ? "" : prompt.title);
            descriptionView.setText(prompt.description == null ? "" : prompt.description);
            subscriptionButton.setText(prompt.buttonText == null ? "" : prompt.buttonText);
        } else {
            titleView.setText("");
            descriptionView.setText("");
            subscriptionButton.setText("");
        }

        titleView.setVisibility(titleView.getText().length() == 0 ? View.GONE : View.VISIBLE);
        descriptionView.setVisibility(descriptionView.getText().length() == 0 ? View.GONE : View.VISIBLE);
        subscriptionButton.setVisibility(subscriptionButton.getText().length() == 0 ? View.GONE : View.VISIBLE);

        // The click listener is attached on every bind, even when the button is hidden, so it
        // always holds the latest GroupInfo.
        subscriptionButton.setOnClickListener(new SubscriptionButtonClickListener(this, groupInfo));

        return titleView.getText().length() != 0 ||
                descriptionView.getText().length() != 0 ||
                subscriptionButton.getText().length() != 0 ? View.VISIBLE : View.GONE;
    }

    // 1 = unsubscribed, 2 = at most one day left, 3 = at most three days, 4 = at most thirty days, 5 = longer
    public final int getSubscriptionPhase(final GroupInfo groupInfo) {
        // Unsubscribed groups return before subscriptionRemainSec is read. The limits are 86400,
        // 259200 and 2592000 seconds; for example, 200000 seconds exceeds 86400 but not 259200,
        // giving 3.
        if (groupInfo.isUnsubscribed()) {
            return 1;
        } else if (groupInfo.subscriptionRemainSec.intValue() <= 86400) {
            return 2;
        } else if (groupInfo.subscriptionRemainSec.intValue() <= 259200) {
            return 3;
        } else if (groupInfo.subscriptionRemainSec.intValue() <= 2592000) {
            return 4;
        } else {
            return 5;
        }
    }


    public final void setEventListener(SubscriptionEventListener eventListener)
    {
        this.eventListener = eventListener;
    }


    public interface SubscriptionEventListener {
    }

    /**
     * Carries the texts for one banner state; a null field leaves the matching view empty and
     * hidden.
     */
    public static class SubscriptionPrompt {
        public final String title;
        public final String description;
        public final String buttonText;

        public SubscriptionPrompt(String title, String description, String buttonText, SubscriptionButtonAction buttonClickAction) {
            this.title = title;
            this.description = description;
            this.buttonText = buttonText;
        }
    }
}
