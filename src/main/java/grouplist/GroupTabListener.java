package grouplist;

import com.google.android.material.tabs.TabLayout;
import com.symerel.messages.app.activity.ActivityGroupList;

/**
 * Remembers the tab that the user picked, so the screen shows it again when it comes back.
 */
public final class GroupTabListener implements TabLayout.OnTabSelectedListener {
    private final ActivityGroupList activity;
    private int selectedPosition;

    public GroupTabListener(ActivityGroupList activity) {
        this.activity = activity;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectedPosition = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
