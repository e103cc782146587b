package ha;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.symerel.messages.app.R;

/**
 * How many days in a row the fan has been subscribed (to the member's talk, mode 1, or the group's,
 * mode 0); -1 when that could not be read. A tap closes it.
 */
public class TalkSubscriptionDialog extends Dialog {
    public TalkSubscriptionDialog(Activity activity, String id, long days, int mode) {
        super(activity);
        TextView text = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(days < 0 ? activity.getString(R.string.talk_subscription_days_unknown)
                : activity.getString(mode == 1 ? R.string.talk_subscription_days_member : R.string.talk_subscription_days_group, days));
        text.setOnClickListener(view -> dismiss());
        setContentView(text);
    }
}
