/*
 * Plays the animation shown after a fan letter is sent. onCreate sets the layout and calls
 * initViews, which finds the animation view and attaches a FanletterReadAnimationListener. The
 * first time the window gains focus, the first frame is fitted and centred in the view and a
 * FanletterReadRunnable is posted to the view's handler to run the frames.
 */
package com.symerel.messages.app.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.symerel.messages.app.R;
import com.symerel.messages.app.view.AnimationFanletterSendView;
import com.symerel.messages.app.view.FanletterReadRunnable;

import listeners.FanletterReadAnimationListener;

import util.BitmapUtils;

public class ActivityFanletterSend extends BaseActivity2 {
    public static final int INITIAL_VALUE = 0;
    public AnimationFanletterSendView animationView;

    @Override
    public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.animationView = findViewById(R.id.animation_view);
        this.animationView.setAnimationListener(new FanletterReadAnimationListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanletter_send);
        initViews(savedInstanceState);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Started on the first focus rather than in onCreate, because the view's width and height
        // are only known once layout has run.
        if (hasFocus && isFirstFocus()) {
            if (!isAvailable()) {
                return;
            }
            AnimationFanletterSendView view = this.animationView;
            view.showFrame(0);
            // Fit the letter image into the view and centre it before starting the animation
            Bitmap bitmap = view.frameDrawable.getBitmap();
            Rect rect = BitmapUtils.fitInside(new Rect(0, 0, view.getWidth(), view.getHeight()), bitmap, true);
            // Centring example: for a 1080x1920 view and a fitted 1080x720 rect, the offset is
            // ((1080-1080)/2, (1920-720)/2) = (0, 600).
            rect.offsetTo((view.getWidth() - rect.width()) / 2, (view.getHeight() - rect.height()) / 2);
            view.bounds = rect;
            view.setVisibility(View.VISIBLE);
            // The flag is set and the runnable is kept in frameUpdater before it is posted.
            view.animating = true;
            FanletterReadRunnable runnable = view.frameUpdater = new FanletterReadRunnable(view);
            view.handler.post(runnable);
        }
    }
}
