/*
 * Keeps the push-settings pager in step with its tabs: selecting a tab shows the ViewPager2 page
 * at the same position, so tab order must match page order; unselecting or reselecting does
 * nothing.
 */
package util;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.symerel.messages.app.activity.ActivitySettingPushAll;

/**
 * A tab of the push settings screen picked: its page shows.
 */
public class TabListener implements TabLayout.OnTabSelectedListener {
    private final ActivitySettingPushAll activity;

    public TabListener(ActivitySettingPushAll activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((ViewPager2) activity.findViewById(android.R.id.tabcontent)).setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
