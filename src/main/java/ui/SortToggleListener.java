package ui;

import android.widget.CompoundButton;

import com.symerel.messages.app.activity.ActivityMemberBlogList;

/**
 * The header's toggle: on sorts the blogs by date, off by member name.
 */
public class SortToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivityMemberBlogList activity;

    public SortToggleListener(ActivityMemberBlogList activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.getViewModel().setSortByDate(checked);
    }
}
