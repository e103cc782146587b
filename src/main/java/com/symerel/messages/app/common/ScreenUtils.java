/*
 * Sets or clears the window flag that keeps the display on.
 */
package com.symerel.messages.app.common;

import android.app.Activity;
import android.view.WindowManager;

/** The screen stays on while a medium shows. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static void enable(Activity activity) {
        // The flag stays with this window until disable clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void disable(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
