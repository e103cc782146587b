/*
 * An item click listener that hands the tapped row's post to the activity's openBlogDetail.
 */
package z9;

import android.view.View;
import android.widget.AdapterView;

import com.symerel.messages.app.activity.ActivityPersonBlogList;

/**
 * A tapped post opens in the detail screen.
 */
public class BlogItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityPersonBlogList activity;

    public BlogItemClickListener(ActivityPersonBlogList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.blogs directly, so the rows must follow that list's order.
        activity.openBlogDetail(activity.blogs.get(position));
    }
}
