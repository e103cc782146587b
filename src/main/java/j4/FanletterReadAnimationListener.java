package j4;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symerel.messages.app.activity.ActivityPersonBlogList;
import com.symerel.messages.app.view.AnimationFanletterReadView;
import com.symerel.messages.app.view.talk.TalkItemUserFanletter;

/**
 * Pull to refresh on a member's posts: the list starts again from the newest. For a talk's letter
 * row: the listener of its read animation.
 */
public class FanletterReadAnimationListener implements SwipeRefreshLayout.OnRefreshListener, AnimationFanletterReadView.AnimationListener {
    private final ActivityPersonBlogList activity;

    public FanletterReadAnimationListener(ActivityPersonBlogList activity) {
        this.activity = activity;
    }

    public FanletterReadAnimationListener(TalkItemUserFanletter item) {
        this.activity = null;
    }

    @Override
    public void onRefresh() {
        activity.blogs.clear();
        activity.reachedEnd = false;
        long time = activity.adjustTime(System.currentTimeMillis(), "old");
        activity.loadBlogs(activity.memberInfo.memberId, ActivityPersonBlogList.formatTimestamp(time), "old");
    }
}
