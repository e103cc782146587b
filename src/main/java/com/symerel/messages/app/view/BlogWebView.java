/*
 * Tracks the finger direction and whether the page sits at its top or bottom, and reports this to
 * the enclosing scroll view. Each move writes the static scrollState (-1 neutral, 0 at top while
 * the finger moves down, 1 at bottom while it moves up), which BlogScrollView reads while
 * dispatching touches. Reaching either edge re-enables the outer scroll view, and releasing away
 * from both edges disables it. setScale and setScrollView must be called first, or edge detection
 * is skipped or measures a zero content height.
 */
package com.symerel.messages.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 *      ブログのWebView
 */
public class BlogWebView extends WebView {

    public ScrollView scrollView;

    /**
     * Static, so every instance shares one value; each constructor resets it to -1, replacing the
     * initial 0.
     */
    public static int scrollState = 0;

    public float lastTouchY = 0;
    public boolean scrollingDown = false;      // ブログ下方向にScrollした場合
    public boolean scrollingUp = false;        // ブログ上方向にScrollした場合

    /**
     * Multiplies getContentHeight() to get pixels; left at 0, contentHeight stays 0 and the bottom
     * test compares against a negative offset.
     */
    public float scale;

    public BlogWebView(Context context) {
        super(context);
        scrollState = -1;
        lastTouchY = 0;
        scrollingDown = false;
        scrollingUp = false;
    }

    public BlogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollState = -1;
        lastTouchY = 0;
        scrollingDown = false;
        scrollingUp = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // スクロールビュー未設定の場合は何もせずに終了
        if (scrollView == null) return super.onTouchEvent(event);

        int currentPosition  = this.getScrollY();
        // Example: content height 1000 at scale 2.5 gives 2500, so with an 800 px view the bottom
        // scroll offset is 1700.
        int contentHeight = (int) Math.floor(this.getContentHeight() * scale);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float currentY = event.getRawY();
                // Negative when the raw Y grew, meaning the finger moved down the screen; zero
                // movement clears both flags.
                float diffY = lastTouchY - currentY + 0;
                lastTouchY = currentY;
                if (diffY < 0) {
                    scrollingDown = true;
                    scrollingUp = false;
                } else {
                    scrollingDown = false;
                    if (diffY > 0) {
                        scrollingUp = true;
                    } else {
                        scrollingUp = false;
                    }
                }

                // Reset on each move so state 0 or 1 only holds while its condition is met on the
                // latest move.
                scrollState = -1;   // ニュートラル状態

                // A 5 px tolerance absorbs rounding of the scaled height; scrollY 1697 against a
                // 1700 bottom gives 3 and counts as the bottom.
                int diffBottomPosition = Math.abs(currentPosition  - (contentHeight - this.getHeight()));

                // 最上段または最下段に来てたら無条件に有効化
                if ((currentPosition == 0 || diffBottomPosition <= 5) && !scrollView.isEnabled()) {
                    scrollView.setEnabled(true);
                }

                // 最上段状態
                if (scrollView.isEnabled() && (currentPosition == 0) && scrollingDown) {
                    scrollState = 0;  // Blog New
                } // 最下段状態
                else if (scrollView.isEnabled() && (diffBottomPosition <= 5) && scrollingUp) {
                    scrollState = 1;  // Blog Old
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 最下段との差が5以内なら最下段とみなす
                int diffBottomPosition = Math.abs(currentPosition  - (contentHeight - this.getHeight()));
                // Lifting the finger away from both edges hands scrolling back to the web view by
                // disabling the outer view.
                if (currentPosition > 0 && diffBottomPosition > 5) {
                    scrollView.setEnabled(false);
                }
                break;
            }
        }
        // The event always reaches WebView afterwards, so normal page scrolling is unaffected.
        return super.onTouchEvent(event);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
