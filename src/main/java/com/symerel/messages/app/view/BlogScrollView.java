/*
 * Holds the blog header, body and footer in one vertical scroll that turns a pull past either end
 * into a page load. BlogWebView publishes its top or bottom state through the static
 * BlogWebView.scrollState, and dispatchTouchEvent uses it to snap this view to offset 0 or to the
 * combined header and footer height. On finger release, onTouchEvent loads newer or older posts at
 * those two offsets, or disables itself between them so drags reach the web view. headerView,
 * footerView and blogActivity must be assigned before the first touch or setEnabled call.
 */
package com.symerel.messages.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symerel.messages.app.activity.ActivityBlogDetail;

/**
 * ブログ詳細画面のScrollView
 */

public class BlogScrollView extends ScrollView {

    public TextView headerView;
    public TextView footerView;
    public ActivityBlogDetail blogActivity;

    public BlogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling parks the scroll at the header height, the point between the two jump offsets;
        // with a 100 px header scrollY becomes 100.
        if (!enabled && this.getScrollY() != headerView.getHeight()) {
            this.setScrollY(headerView.getHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);

        int jumpPointBottom = (headerView.getHeight() + footerView.getHeight());
        
        // The snap runs after super has handled the event, so it overrides any scrolling super
        // did; state 0 (body at top, finger moving down) lands on 0 and state 1 on the bottom
        // offset, which the release branch below turns into a fetch.
        if (this.isEnabled() && BlogWebView.scrollState == 0) {
            this.setScrollY(0);
        } else if (this.isEnabled() && BlogWebView.scrollState == 1) {
            this.setScrollY(jumpPointBottom);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // While disabled this view never intercepts, so the whole gesture goes to the child web
        // view.
        if (this.isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentPosition = this.getScrollY();
        int jumpPointTop = headerView.getHeight();                              // ヘッダーの高さ分
        int jumpPointBottom = (headerView.getHeight() + footerView.getHeight());

        // Example with a 100 px header and 80 px footer: release at 0 fetches "new", at 180
        // fetches "old", at 50 or 150 disables; at exactly 100 or beyond 180 nothing changes.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (currentPosition == 0) {
                    blogActivity.fetchBlogPageWithProgress("new");
                } else if (currentPosition == jumpPointBottom){
                    blogActivity.fetchBlogPageWithProgress("old");
                } else if (0 < currentPosition && currentPosition < jumpPointTop
                        || jumpPointTop < currentPosition && currentPosition < jumpPointBottom) {
                    // ブログ本体へのScroll状態へ切り替え
                    this.setEnabled(false);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
