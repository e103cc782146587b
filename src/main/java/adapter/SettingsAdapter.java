/*
 * Builds the settings screen's twenty rows in code, without layouts. A row is a text title, or a
 * Switch when its item has a ToggleListener, inside a padded horizontal layout that may end in a
 * count badge. The switch takes its starting state from the listener and writes each change back
 * to it, so the listener, not the view, owns the state. The information row is exposed so its
 * badge can be changed later.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.symerel.messages.app.R;

/**
 * The settings rows. A row's id is the string resource of its title; the information row shows
 * the unread count, and the two toggles keep their state through their listeners.
 */
public class SettingsAdapter extends BaseAdapter {
    /** A toggle's state, read and written. */
    public interface ToggleListener {
        /**
         * Called with the switch's new state each time the user flips it.
         */
        void setChecked(boolean isChecked);

        /**
         * Read on every getView to set the switch, so it must return the stored value.
         */
        boolean get();
    }

    /** A row: its title, and its toggle if it has one. */
    public static class Item {
        public final int titleRes;
        public final ToggleListener toggle;
        /**
         * A badge is drawn only when this is above zero. Only the information row gets one in the
         * constructor.
         */
        public int badgeCount;

        Item(int titleRes, ToggleListener toggle) {
            this.titleRes = titleRes;
            this.toggle = toggle;
        }
    }

    private final Context context;
    private final Item[] items;
    /**
     * Public so the owner can change badgeCount and redraw. It is the same object as the first
     * row.
     */
    public final Item informationItem = new Item(R.string.title_information_list, null);

    public SettingsAdapter(Context context, int informationCount, ToggleListener letterDisplay, ToggleListener incomingCallScreen) {
        this.context = context;
        informationItem.badgeCount = informationCount;
        // The array order is the on-screen order. Rows are told apart by getItemId, the title
        // resource, because adding a row shifts the positions.
        items = new Item[]{
                informationItem,
                new Item(R.string.title_modify_profile, null),
                new Item(R.string.title_setting_linked_to_fanclub, null),
                new Item(R.string.title_links_to_external_service, null),
                new Item(R.string.settings_talk_push, null),
                new Item(R.string.settings_blog_push, null),
                new Item(R.string.settings_news_push, null),
                new Item(R.string.settings_toggle_letter_display, letterDisplay),
                new Item(R.string.settings_display_incoming_call_screen, incomingCallScreen),
                new Item(R.string.title_subscription_status, null),
                new Item(R.string.settings_tutorial, null),
                new Item(R.string.settings_guide, null),
                new Item(R.string.settings_question, null),
                new Item(R.string.title_eula, null),
                new Item(R.string.title_privacy_policy, null),
                new Item(R.string.settings_sct, null),
                new Item(R.string.title_license_info, null),
                new Item(R.string.title_app_info, null),
                new Item(R.string.settings_delete_cache, null),
                new Item(R.string.settings_delete_account, null),
        };
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Item getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return items[position].titleRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = items[position];
        TextView title;
        // convertView is ignored, so each call builds a new row and no switch listener is carried
        // over to another row.
        if (item.toggle != null) {
            Switch toggle = new Switch(context);
            toggle.setChecked(item.toggle.get());
            // The listener is attached after the initial setChecked, so drawing the row never
            // writes the stored value back.
            toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> item.toggle.setChecked(checked));
            title = toggle;
        } else {
            title = new TextView(context);
        }
        title.setText(context.getString(item.titleRes));
        LinearLayout row = new LinearLayout(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.settings_row_padding);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        // Width 0 with weight 1 lets the title take all the width the badge leaves.
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (item.badgeCount > 0) {
            TextView badge = new TextView(context);
            badge.setText(String.valueOf(item.badgeCount));
            badge.setTextColor(context.getColor(R.color.common_header_text));
            badge.setBackgroundColor(context.getColor(R.color.common_badge));
            badge.setPadding(padding, 0, padding, 0);
            row.addView(badge);
        }
        return row;
    }
}
