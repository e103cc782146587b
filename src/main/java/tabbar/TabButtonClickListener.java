/*
 * Click listener for one tab bar button, with its index fixed at construction. It hands the
 * activity and the clicked view to the matching FragmentTabBar opener.
 */
package tabbar;

import android.app.Activity;
import android.view.View;

import com.symerel.messages.app.fragment.FragmentTabBar;

/**
 * A tab bar button: 0 talks (the group list), 1 blogs, 2 news, 3 the homepage, 4 the fan club.
 */
public final class TabButtonClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int button;

    public TabButtonClickListener(Activity activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        switch (button) {
            case 0:
                // Each case passes on the clicked view, so the opener gets the button itself.
                FragmentTabBar.openGroupList(activity, view);
                break;
            case 1:
                FragmentTabBar.openMemberBlog(activity, view);
                break;
            case 2:
                FragmentTabBar.openNewsList(activity, view);
                break;
            case 3:
                FragmentTabBar.openHomepage(activity, view);
                break;
            // Any index outside 0 to 3, negatives included, opens the fan club.
            default:
                FragmentTabBar.openFanclub(activity, view);
                break;
        }
    }
}
