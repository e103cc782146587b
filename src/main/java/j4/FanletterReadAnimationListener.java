package j4;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symerel.messages.app.activity.ActivityPersonBlogList;

/**
 * Pull to refresh on a member's posts: the list starts again from the newest.
 */
public class FanletterReadAnimationListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ActivityPersonBlogList activity;

    public FanletterReadAnimationListener(ActivityPersonBlogList activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.blogs.clear();
        activity.reachedEnd = false;
        long time = activity.adjustTime(System.currentTimeMillis(), "old");
        activity.loadBlogs(activity.memberInfo.memberId, ActivityPersonBlogList.formatTimestamp(time), "old");
    }
}
