package z9;

import android.view.View;

/** Touch listeners that views share. */
public final class TouchListeners {
    /** Takes every touch, so that nothing under the view gets it. */
    public static final View.OnTouchListener consumeTouchListener = (view, event) -> true;

    private TouchListeners() {
    }
}
