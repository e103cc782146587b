/*
 * Inflates a fixed layout with an outer panel and an inner list, and appends menu item views to
 * that list, each tagged with its integer id so later calls can find it again. Enabled state is
 * changed by scanning the list for a matching tag. The panel is hidden with a slide-up animation.
 * The constructor casts its context, so the host must be a BaseActivity2.
 */
package com.symerel.messages.app.view.menufunction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.symerel.messages.app.activity.BaseActivity2;

import animation.MenuFunctionClickListener;

import com.symerel.messages.app.R;

public class MenuFunctionLayout extends RelativeLayout {

    public interface MenuClickListener {
        void onMenuClick(int id);
    }

    public final BaseActivity2 activity;
    public final LinearLayout mainLayout;
    public final LinearLayout bodyLayout;
    public MenuClickListener menuClickListener = null;

    public MenuFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity2) context;

        inflate(getContext(), R.layout.menu_function_layout, this);

        mainLayout = findViewById(R.id.main_layout);
        bodyLayout = findViewById(R.id.body_layout);

        // The panel starts hidden, so isVisible reports false and hide does nothing until
        // something else makes the panel visible.
        mainLayout.setVisibility(View.INVISIBLE);
    }

    public final void addMenuItem(final int id, final int resId) {
        MenuFunctionClickListener listener = new MenuFunctionClickListener(this);

        MenuFunctionItem item = new MenuFunctionItem(activity, id, resId, listener);
        // The id is boxed to an Integer tag, and setItemEnabled compares tags with equals, so
        // items match by value; every item added with the same id is changed together.
        item.setTag(id);
        bodyLayout.addView(item);
    }

    public final void setItemEnabled(final int id, final boolean enabled) {
        for (int i = 0; i < bodyLayout.getChildCount(); i++) {
            View view = bodyLayout.getChildAt(i);
            // Untagged children are skipped, and the cast assumes every tagged child was added
            // through addMenuItem.
            if (view.getTag() != null && view.getTag().equals(id)) {
                ((MenuFunctionItem) view).setEnabled(enabled);
            }
        }
    }

    public final void setMenuClickListener(MenuClickListener listener) {
        menuClickListener = listener;
    }

    public final boolean isVisible() {
        return (mainLayout.getVisibility() == View.VISIBLE);
    }

    public final void slideOut(Animation.AnimationListener listener) {
        // Moves the panel up by the body's height: a 300 px body travels from y 0 to y -300.
        Animation anim = new TranslateAnimation(0, 0, 0, -bodyLayout.getHeight());
        anim.setInterpolator(new AnticipateInterpolator());
        anim.setDuration(400);
        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        mainLayout.startAnimation(anim);
        // Visibility is switched right after the animation starts, so isVisible already returns
        // false while the slide is still playing.
        mainLayout.setVisibility(View.INVISIBLE);
    }

    public final void hide() {
        if (isVisible()) {
            slideOut(null);
        }
    }
}
