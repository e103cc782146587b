/*
 * Serves both the swipe-refresh callback and the keyboard-visibility callback of the talk
 * activity; each one acts on the activity's views.
 */
package z9;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.activity.KeyboardVisibilityListener;

/** 0: pulling the list down loads the past messages; 1: the keyboard hides the bottom bar while it shows. */
public class TalkRefreshListener implements SwipeRefreshLayout.OnRefreshListener, KeyboardVisibilityListener.Callback {
    private final ActivityTalk activity;
    private final int kind;

    public TalkRefreshListener(ActivityTalk activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once rather than after the load, so the pull never leaves it
        // spinning.
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.loadPastMessages();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // Hiding the bar while the keyboard shows gives the list more room; the bar comes back
        // when the keyboard hides.
        activity.bottomLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
