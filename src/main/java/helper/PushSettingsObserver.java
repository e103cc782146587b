/*
 * Watches the push settings data. Each new list replaces the activity's copy in place, and the
 * single page is redrawn.
 */
package helper;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.symerel.messages.app.activity.ActivitySettingPushAll;

import java.util.Collections;
import java.util.List;

import model.PushList;
import viewmodel.PushViewModel;

/**
 * The push settings came: the screen keeps them (to hand back) and shows them on its page.
 */
public class PushSettingsObserver implements Observer<List<PushList>> {
    private final ActivitySettingPushAll activity;

    public PushSettingsObserver(ActivitySettingPushAll activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<PushList> rows) {
        // The list is cleared and refilled, not reassigned, so any holder of the same pushList
        // object sees the new rows.
        activity.pushList.clear();
        activity.pushList.addAll(rows);
        // The pager gets exactly one item, titled with the screen's title.
        activity.tabConfigurator.items = Collections.singletonList(new PushViewModel.PushItem(activity.getTitle().toString()));
        RecyclerView.Adapter<?> adapter = ((ViewPager2) activity.findViewById(android.R.id.tabcontent)).getAdapter();
        adapter.notifyDataSetChanged();
    }
}
