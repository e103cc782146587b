/*
 * Draws like a plain ImageView but swallows any RuntimeException thrown while drawing, so a
 * failing draw skips the rest of that frame's image instead of ending the app. Both constructor
 * arguments must be non-null, checked after the superclass constructor has run.
 */
package com.symerel.messages.app.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("AppCompatCustomView")
public final class IgnoreExceptionImageView extends ImageView {

    public IgnoreExceptionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(attrs, "attrs");
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // Drawing errors are ignored.
        }
    }
}
