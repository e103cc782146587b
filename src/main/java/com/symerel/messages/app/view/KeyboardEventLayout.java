/*
 * Reports soft keyboard show and hide transitions to one listener from two sources: window insets,
 * which feed updateKeyboardHeight through fitSystemWindows or onApplyWindowInsets, and a
 * measure-time comparison of the root view height with the height offered to this view. Both paths
 * read and write the same keyboardShown flag, so a change seen by one is not reported again by the
 * other. A listener needs to be set before insets arrive, because the inset path calls it
 * directly.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

import com.symerel.messages.app.R;

public class KeyboardEventLayout extends ActivityRootRelativeLayout
{

    public interface KeyboardEventListener
    {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public int keyboardHeight;
    public boolean keyboardShown = false;
    public final int navigationBarHeight;

    public KeyboardEventListener keyboardEventListener;

    public KeyboardEventLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Android Navigation バー（キーボード非表示時も常に表示される部分）の高さを計算
        int resourceIdForNavigationBarHeight = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // A zero identifier means the platform dimension was not found, which leaves the threshold
        // at 0 so any positive bottom inset counts as a shown keyboard.
        this.navigationBarHeight = resourceIdForNavigationBarHeight != 0 ? getResources().getDimensionPixelSize(resourceIdForNavigationBarHeight) : 0;
    }
    /**
     * Only transitions reach the listener: with a 126 px navigation bar, an inset of 126 keeps the
     * keyboard hidden, 900 marks it shown and fires onKeyboardShown once, and a repeated 900
     * returns at the first check.
     */
    public final void updateKeyboardHeight(int keyboard) {
        if (this.keyboardHeight != keyboard) {
            this.keyboardHeight = keyboard;
            boolean keyboardShown = keyboard > this.navigationBarHeight;
            if (this.keyboardShown != keyboardShown) {
                this.keyboardShown = keyboardShown;
                if (keyboardShown) {
                    this.keyboardEventListener.onKeyboardShown();
                } else {
                    this.keyboardEventListener.onKeyboardHidden();
                }
            }
        }
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        Objects.requireNonNull(insets);
        updateKeyboardHeight(insets.bottom);
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 30) {
            // From API 30 only the IME inset is read; older releases fall back to the whole
            // system-window bottom inset, which includes the navigation bar, hence the navigation
            // bar threshold in updateKeyboardHeight.
            updateKeyboardHeight(insets.getInsets(WindowInsets.Type.ime()).bottom);
        } else {
            updateKeyboardHeight(insets.getSystemWindowInsetBottom());
        }
        return WindowInsetsHelper.dispatch(this, insets);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(keyboardEventListener == null)
            return;

        // With either layout flag set, the measure-based check is skipped and only the inset path
        // reports changes.
        if ((getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) != 0) {
            return;
        }

        int rootViewHeight = getRootView().getHeight();

        // The keyboard counts as shown when the root view is taller than this view by at least the detect height.
        int heightDiff = rootViewHeight - MeasureSpec.getSize(heightMeasureSpec);
        // For example, a 2000 px root view offering 1200 px gives a difference of 800, which
        // counts as shown when the detect dimension is at most 800.
        if (heightDiff < getContext().getResources().getDimensionPixelSize(R.dimen.common_keyboard_detect_height)) {
            if (keyboardShown) {
                keyboardShown = false;
                this.keyboardEventListener.onKeyboardHidden();
            }
        } else if (!keyboardShown) {
            keyboardShown = true;
            this.keyboardEventListener.onKeyboardShown();
        }
    }

    public final void setKeyboardEventListener(KeyboardEventListener keyboardEventListener)
    {
        this.keyboardEventListener = keyboardEventListener;
    }
}
