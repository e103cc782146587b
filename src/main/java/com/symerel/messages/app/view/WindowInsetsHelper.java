package com.symerel.messages.app.view;

import android.view.View;
import android.view.WindowInsets;

/** Window insets that a layout has read are passed on to its children as they are. */
public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static WindowInsets dispatch(View view, WindowInsets insets) {
        return insets;
    }
}
