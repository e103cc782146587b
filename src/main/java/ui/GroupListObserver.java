/*
 * One observer class watches three LiveData sources, with its kind fixed at construction. Kind 2
 * puts the new tab list into the title adapter and makes the pager redraw every page. For kinds 0
 * and 1 a null value is ignored. Otherwise kind 0 reloads the view model, and any other kind asks
 * the tab bar fragment to update its talk count.
 */
package ui;

import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityGroupList;
import com.symerel.messages.app.fragment.FragmentTabBar;

import java.util.List;

import viewmodel.GroupListViewModel;

/**
 * What the group list watches: 0 the groups changed, 1 the talks changed, 2 its tabs.
 */
public final class GroupListObserver implements Observer<Object> {
    private final ActivityGroupList activity;
    private final int kind;

    public GroupListObserver(ActivityGroupList activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        if (kind == 2) {
            activity.tabTitleAdapter.tabTitles = (List<GroupListViewModel.GroupTab>) value;
            ViewPager2 pager = activity.findViewById(R.id.group_list_pager);
            pager.getAdapter().notifyDataSetChanged();
        } else if (value != null) {
            if (kind == 0) {
                activity.getViewModel().refresh();
            } else {
                FragmentTabBar bar = (FragmentTabBar) activity.getSupportFragmentManager().findFragmentByTag("TabBar");
                // findFragmentByTag returns null when no fragment carries the TabBar tag, and then
                // no count is updated.
                if (bar != null) {
                    bar.updateTalkCount();
                }
            }
        }
    }
}
