package z9;

import com.symerel.messages.app.activity.ActivityPersonBlogList;

import java.util.List;

import aa.BlogAdapter;
import ca.BlogItem;
import tasks.ApiCallback;

/**
 * A page of posts for the list: added at its end and shown, read flags refreshed; a short page
 * means there are no older posts. On an error the list stays as it was.
 */
public class BlogListCallback implements ApiCallback {
    private final ActivityPersonBlogList activity;
    private final String position;

    public BlogListCallback(ActivityPersonBlogList activity, String position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        List<BlogItem> page = (List<BlogItem>) result;
        activity.blogs.addAll(page);
        activity.reachedEnd = page.size() < 10;
        activity.markReadBlogs();
        if (activity.blogAdapter == null) {
            activity.blogAdapter = new BlogAdapter(activity, activity.blogs);
            activity.blogListView.setAdapter(activity.blogAdapter);
        }
        activity.blogAdapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public void onError(String errorCode) {
        finish();
    }

    private void finish() {
        activity.loading = false;
        activity.swipeRefresh.setRefreshing(false);
        activity.setLoading("default", false);
    }
}
