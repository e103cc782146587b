/*
 * A horizontal scroll view that, whenever its laid-out size changes, sets each tab child's checked
 * state from the holder's tab and scrolls the checked child to the center.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.symerel.messages.app.activity.BaseActivity;

import q4.ScrollLayoutHolder;

import ua.CheckableTabView;

public class HorizontalScrollViewEx extends HorizontalScrollView {

  public int lastWidth;
  public int lastHeight;

  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    int w = r - l;
    int h = b - t;
    // Only size changes trigger the work, so ordinary relayouts leave the scroll position alone.
    if (w == lastWidth && h == lastHeight) {
      return;
    }

    lastWidth = w;
    lastHeight = h;

    if (eventListener != null) {
      // 選択中のタブが中央に来るようにスクロール.
      ScrollLayoutHolder holder = (ScrollLayoutHolder) eventListener;
      LinearLayout layout = (LinearLayout) holder.layout;
      BaseActivity.TabItem tab = (BaseActivity.TabItem) holder.tab;
      HorizontalScrollView scrollView = (HorizontalScrollViewEx) holder.scrollView;
      for (int i = 0; i < layout.getChildCount(); i++) {
        CheckableTabView child = (CheckableTabView) layout.getChildAt(i);
        child.setChecked(tab.checked);
        if (child.checkBox.isChecked()) {
          int left = child.getLeft();
          scrollView.scrollTo(child.getWidth() / 2 + left - scrollView.getWidth() / 2, 0);
        }
      }
    }
  }

  public OnLayoutListener eventListener;

  public interface OnLayoutListener {
  }

  public final void setEventListener(OnLayoutListener listener) {
    eventListener = listener;
  }

  public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
