/*
 * Removes the page's GUIDE_SHOWN_ flag (the prefix plus the guide's enum name) from
 * hot_preference, so the guide counts as unseen, then shows it with a callback that does nothing.
 */
package r4;

import android.app.Activity;

import com.symerel.messages.app.common.TutorialPage;

/**
 * A tutorial page chosen: its guide shows again, now.
 */
public class TutorialGuideRunnable implements Runnable {
    private final Activity activity;
    private final TutorialPage page;

    public TutorialGuideRunnable(Activity activity, TutorialPage page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        activity.getSharedPreferences("hot_preference", Activity.MODE_PRIVATE).edit().remove("GUIDE_SHOWN_" + page.guide.name()).apply();
        page.guide.show(activity, () -> {
        });
    }
}
