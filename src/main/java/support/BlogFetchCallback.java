/*
 * Callback for a check in one direction for a neighbouring post. On success it sets the header or
 * footer text according to whether the returned list is empty, and on success or error it ends the
 * wait.
 */
package support;

import android.widget.TextView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityBlogDetail;

import java.util.List;

import tasks.ApiCallback;

/**
 * Whether there is a post next to the one shown: the header ("new") or footer ("old") says so.
 */
public class BlogFetchCallback implements ApiCallback {
    private final ActivityBlogDetail activity;
    private final String direction;

    public BlogFetchCallback(ActivityBlogDetail activity, String direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void onSuccess(Object result) {
        // Any direction other than "new" is treated as older and updates the footer.
        boolean newer = direction.equals("new");
        TextView edge = newer ? activity.blogScrollView.headerView : activity.blogScrollView.footerView;
        if (((List<?>) result).isEmpty()) {
            edge.setText(newer ? R.string.blog_detail_no_newer : R.string.blog_detail_no_older);
        } else {
            edge.setText(newer ? R.string.blog_detail_pull_newer : R.string.blog_detail_pull_older);
        }
        done();
    }

    @Override
    public void onError(String errorCode) {
        done();
    }

    private void done() {
        // Only the newer-side check clears the edge-check wait, so an "old" check leaves that
        // loading key as it is.
        if (direction.equals("new")) {
            activity.setLoading("WAITING_KEY_IS_EDGE_CHECK", false);
        }
    }
}
