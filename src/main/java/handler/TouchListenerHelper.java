package handler;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the letter's text stay with it: the scroll view doesn't take them. */
public final class TouchListenerHelper implements View.OnTouchListener {
    public static final TouchListenerHelper INSTANCE = new TouchListenerHelper();

    private TouchListenerHelper() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
