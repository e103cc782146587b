package com.symerel.messages.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The app's relative layout, made from a layout file. */
public class BaseRelativeLayout extends RelativeLayout {
    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
