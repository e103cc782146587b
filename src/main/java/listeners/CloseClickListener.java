/*
 * A click handler that closes its screen through the activity's closeScreen; the clicked view is
 * ignored.
 */
package listeners;

import android.view.View;

import com.symerel.messages.app.activity.BaseActivity2;

/**
 * A header's close button: the screen closes.
 */
public class CloseClickListener implements View.OnClickListener {
    private final BaseActivity2 activity;

    public CloseClickListener(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeScreen();
    }
}
