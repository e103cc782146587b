/*
 * Checks every global layout and reports only when the keyboard state flips. It compares the
 * visible window frame with the root view's height, treating more than a quarter covered as the
 * keyboard being up.
 */
package com.symerel.messages.app.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells the callback when the keyboard comes up or goes, from how much of the content view is covered. */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface Callback {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    private final View contentView;
    private final Callback callback;
    private boolean visible;

    public KeyboardVisibilityListener(ActivityTalk activity, View contentView, Callback callback) {
        this.contentView = contentView;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect shown = new Rect();
        contentView.getWindowVisibleDisplayFrame(shown);
        int height = contentView.getRootView().getHeight();
        // Example: with a root height of 2000 and a visible bottom of 1200, 800 is covered, which
        // is more than 500, so the keyboard counts as visible.
        boolean nowVisible = height - shown.bottom > height / 4;
        if (nowVisible != visible) {
            visible = nowVisible;
            callback.onKeyboardVisibilityChanged(visible);
        }
    }
}
