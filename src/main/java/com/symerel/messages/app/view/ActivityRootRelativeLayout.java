package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;


import com.symerel.messages.app.R;

/**
 * Root layout view for use by all activities.
 *
 * Lays content out behind the system bars when configured.
 */
public class ActivityRootRelativeLayout extends AppCompatRelativeLayout {
	public ActivityRootRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.activityRootStyle);

		// handle root-level ui visibility
		boolean layoutStable = false;
		// Without attributes both flags stay false. With attributes each one defaults to true.
		boolean hideNavigation = false;

		// obtain styleable configuration if available
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActivityRootRelativeLayout, R.attr.activityRootStyle, 0);
			try {
				layoutStable = a.getBoolean(1, true);
				// Index 0 controls the navigation flags and index 1 the stable layout flags.
				hideNavigation = a.getBoolean(0, true);
			} finally {
				a.recycle();
			}
		}

		// calculate new ui visibility settings from config
		int vis = layoutStable ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;
		// Hiding the navigation also sets LAYOUT_STABLE, even when layoutStable is false.
		vis |= hideNavigation ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;

		// set view ui visibility
		if (vis != 0) {
			// A zero result leaves the view's existing system UI flags unchanged.
			setSystemUiVisibility(vis);
		}
	}
}
