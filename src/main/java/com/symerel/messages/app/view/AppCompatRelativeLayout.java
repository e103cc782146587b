package com.symerel.messages.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with a default style attribute of its subclass's choosing.
 */
public class AppCompatRelativeLayout extends RelativeLayout {
    public AppCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
