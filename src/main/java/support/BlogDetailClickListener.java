package support;

import android.content.Intent;
import android.view.View;

import com.symerel.messages.app.activity.ActivityBlogDetail;
import com.symerel.messages.app.activity.ActivityFanletterChooseTemplate;

/**
 * The blog post's buttons: 0 closes the post; 1, the letter button, opens the letter papers for a
 * letter to the post's member, in the group that the button keeps.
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
        } else {
            activity.startActivityForResult(new Intent(activity, ActivityFanletterChooseTemplate.class)
                    .putExtra("GROUP_ID", (String) view.getTag()).putExtra("TALENT_ID", activity.blogData.memberCode), 1);
        }
    }
}
