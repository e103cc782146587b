package com.symerel.messages.app.view;

import android.os.SystemClock;

/** One frame of a letter animation: tells the view how long it has been playing. */
public class FanletterReadRunnable implements Runnable {
    public interface FrameCallback {
        void onFrame(long elapsedMillis);
    }

    private final FrameCallback callback;
    private long start = -1;

    public FanletterReadRunnable(FrameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        if (start < 0) {
            start = now;
        }
        callback.onFrame(now - start);
    }
}
