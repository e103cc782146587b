package support;

import android.view.View;

import com.symerel.messages.app.activity.ActivityBlogDetail;

/**
 * The blog post's buttons: 0 closes the post. 1, the letter button, stays hidden until the letter
 * screens are in the build.
 */
public class BlogDetailClickListener implements View.OnClickListener {
    private final ActivityBlogDetail activity;
    private final int button;

    public BlogDetailClickListener(ActivityBlogDetail activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (button == 0) {
            activity.closeScreen();
        }
    }
}
