/*
 * Handles the fetch made when the reader pulls past an edge. The first returned post replaces the
 * one shown, and both neighbour checks run again for it.
 */
package support;

import com.symerel.messages.app.activity.ActivityBlogDetail;

import java.util.List;

import ca.BlogItem;
import tasks.ApiCallback;

/**
 * The post next to the one shown, which the reader pulled for: it takes the shown one's place.
 */
public class BlogFetchWithWaitCallback implements ApiCallback {
    private final ActivityBlogDetail activity;
    private final String direction;

    public BlogFetchWithWaitCallback(ActivityBlogDetail activity, String direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void onSuccess(Object result) {
        // The wait ends on success and on error alike, before the result is looked at.
        activity.setLoading("WAITING_KEY_CALL_API_GET_BLOG", false);
        List<?> posts = (List<?>) result;
        if (!posts.isEmpty()) {
            BlogItem post = (BlogItem) posts.get(0);
            // The member name is kept from the post shown before, and every other field comes from
            // the fetched post.
            activity.blogData = new BlogItem(post.articleCode, post.title, post.blogId, post.content,
                    activity.blogData.memberName, post.thumbnail, post.memberCode, post.publishedAt);
            activity.blogWebView.loadUrl(post.url);
            // With an empty list nothing changes. Otherwise both edges are checked again for the
            // new post.
            activity.fetchBlogPage("new");
            activity.fetchBlogPage("old");
        }
    }

    @Override
    public void onError(String errorCode) {
        activity.setLoading("WAITING_KEY_CALL_API_GET_BLOG", false);
    }
}
