/*
 * Shows a group's media in tabbed pages and carries a continuation token through recreation and
 * the media viewer. onCreate reads the required group id from the intent and restores the token
 * from saved state or the intent. It then builds a MediaBoundaryCallback whose continuation
 * LiveData is observed, and attaches a MediaPagerAdapter to a ViewPager joined to the tabs.
 * Opening an item starts ActivityMediaView with the current token; a token that comes back is
 * pushed into the callback, and the group's data source is refreshed. An optional calendar jump
 * panel, turned on by a stored preference, controls paging through click and date listeners.
 */
package com.symerel.messages.app.activity;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import databinding.MediaListBinding;
import com.symerel.messages.app.R;
import media.MediaDataSource;
import media.MediaItem;
import paging.MediaBoundaryCallback;
import paging.MediaPagerAdapter;
import com.google.android.material.tabs.TabLayoutMediator;
import kotlin.jvm.internal.Intrinsics;
import z9.DialogUtils;
import ui.CalendarClickListener;
import ui.CalendarDateChangeListener;
import ui.ContinuationObserver;

public final class ActivityMediaList extends BaseActivity2 {
	public static final int DEFAULT_FLAG = 0;
	public MediaListBinding binding;
	public MediaBoundaryCallback boundaryCallback;
	public String continuation;

	/*****************************************************************************************
	 * CUSTOM METHODS
	 ****************************************************************************************/

	public final MediaBoundaryCallback getBoundaryCallback() {
		// Before onCreate assigns the callback, this throws an uninitialized-property exception
		// instead of returning null.
		MediaBoundaryCallback boundaryCallback = this.boundaryCallback;
		if (boundaryCallback != null) {
			return boundaryCallback;
		}
		Intrinsics.throwUninitializedPropertyAccessException("boundaryCallback");
		throw null;
	}

	public final String getGroupId() {
		String stringExtra = getIntent().getStringExtra("ID");
		// A missing "ID" extra fails at once with a NullPointerException that carries this
		// message.
		Objects.requireNonNull(stringExtra, "Group id should be specified in Intent");
		return stringExtra;
	}

	/*****************************************************************************************
	 * OVERRIDES OF BASEACTIVITY
	 ****************************************************************************************/

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		String extras;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_list);
		MediaListBinding inflated = new MediaListBinding(this);
		this.binding = inflated;
		initViews(savedInstanceState);
		setHeaderTitle(getString(R.string.title_media_list));
		groupId = getGroupId();
		currentGroupId = groupId;
		loadGroup();
		showBackButton();
		DialogUtils.applyScreenSettings(this);
		// Saved state takes priority over the intent. After recreation the token from
		// onSaveInstanceState is used, a fresh launch falls back to the intent's extra, and if
		// both are absent the token stays null.
		if (savedInstanceState == null) {
			extras = null;
		} else {
			extras = savedInstanceState.getString("CONTINUATION");
		}
		if (extras == null) {
			extras = getIntent().getStringExtra("CONTINUATION");
		}
		this.continuation = extras;
		// The result is set up front with code 0 (RESULT_CANCELED) and the token as known at
		// creation, so the caller gets a token even if it never changes here.
		Intent intent = new Intent();
		intent.putExtra("CONTINUATION", this.continuation);
		setResult(0, intent);
		final MediaBoundaryCallback bc = new MediaBoundaryCallback(this, getGroupId(), this.continuation);
		// Observing with this activity as owner ties token updates to its lifecycle.
		bc.continuation.observe(this, new ContinuationObserver(this));
		this.boundaryCallback = bc;
		final MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(this, getGroupId());
		((MediaListBinding)this.binding).viewPager.setAdapter(pagerAdapter);
		final MediaListBinding mediaListBinding = binding;
		(new TabLayoutMediator(
			mediaListBinding.tabLayout, mediaListBinding.viewPager, false, pagerAdapter
		)).attach();
		// The calendar panel and all its listeners are set up only when this preference is true;
		// otherwise the panel is just hidden.
		if (getSharedPreferences("hot_preference", MODE_PRIVATE).getBoolean("KEY_CALENDAR_JUMP_ACTIVE_STATE", false)) {
			(binding).calendarJumpLayout.rootView.setVisibility(View.VISIBLE);
			(binding).calendarJumpLayout.rootView.setOnClickListener(new CalendarClickListener(this, pagerAdapter, 0));
			// Below API 23 the calendar and its top margin get fixed heights of 230dp and 20dp in
			// pixels. For example, density 2.0 gives 460 px and 40 px.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				ViewGroup.LayoutParams layoutParams = (binding).calenderView.getLayoutParams();
				layoutParams.height = (int)(metrics.density * 230.0f);
				(binding).calenderView.setLayoutParams(layoutParams);
				ViewGroup.LayoutParams marginParams = (binding).calenderTopMarginView.getLayoutParams();
				marginParams.height = (int)(metrics.density * 20.0f);
				(binding).calenderTopMarginView.setLayoutParams(marginParams);
			}
			(binding).calenderView.setOnDateChangeListener(new CalendarDateChangeListener(this, pagerAdapter));
			(binding).expandButton.setOnClickListener(new CalendarClickListener(this, pagerAdapter, 1));
			(binding).collapseButton.setOnClickListener(new CalendarClickListener(this, pagerAdapter, 2));
			// The early return means the panel is hidden only when the preference is off.
			return;
		}
		(binding).calendarJumpLayout.rootView.setVisibility(View.GONE);
	}

	public final void openMedia(final MediaItem.MediaRecord record, final MediaDataSource.MediaType mediaType) {
		// Reads the live token from the callback, which ContinuationObserver also copies to
		// this.continuation.
		final String continuation = getBoundaryCallback().continuation.getValue();
		final String groupId = getGroupId();
		final String mediumId = record.id;
		Intrinsics.checkNotNullParameter(mediumId, "mediumId");

		final Intent intent = new Intent(this, ActivityMediaView.class);
		intent.putExtra("GroupId", groupId);
		intent.putExtra("MediumId", mediumId);
		intent.putExtra("Type", mediaType);
		intent.putExtra("CONTINUATION", continuation);
		TransitionType t = TransitionType.BOTTOM_IN_BOTTOM_OUT;
		intent.putExtra("ANIMATION_TYPE", t);
		// Request code 100 is the one onActivityResult checks for.
		this.startActivityForResult(intent, 100);
		applyTransition(this, t);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the media viewer are handled. A returned token goes to the response
		// manager, and the LiveData is set from the manager's value, so observers see what the
		// manager holds.
		if (requestCode == 100) {
			String newContinuation = null;
			if (data != null) {
				newContinuation = data.getStringExtra("CONTINUATION");
			}
			if (newContinuation != null) {
				MediaBoundaryCallback callback = getBoundaryCallback();
				callback.responseManager.setContinuation(newContinuation);
				callback.continuation.setValue(callback.responseManager.getContinuation());
			}
			// The refresh runs even when no data or no token came back.
			MediaDataSource.Companion.refresh(getGroupId());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Intrinsics.checkNotNullParameter(outState, "outState");
		super.onSaveInstanceState(outState);
		// Saves the current token, which ContinuationObserver keeps. On recreation onCreate prefers
		// it over the intent.
		outState.putString("CONTINUATION", this.continuation);
	}

	public final void updateCalendarVisibility(boolean showButtons, boolean showExpandButton, boolean showCalendar, int height, MediaPagerAdapter mediaPagerAdapter) {
		(binding).calenderView.setVisibleButtons(showButtons);
		// Hidden parts use GONE rather than INVISIBLE, so they take up no space.
		int expandVisibility = showExpandButton ? View.VISIBLE : View.GONE;
		(binding).expandButton.setVisibility(expandVisibility);
		int calendarVisibility = showCalendar ? View.VISIBLE : View.GONE;
		(binding).calendarContainer.setVisibility(calendarVisibility);
		(binding).viewPager.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
		(binding).calendarContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
		// A height of zero or less keeps the calendar's current height.
		if (height > 0) {
			ViewGroup.LayoutParams layoutParams = (binding).calenderView.getLayoutParams();
			layoutParams.height = height;
			(binding).calenderView.setLayoutParams(layoutParams);
		}
		// The adapter is told whether the calendar is shown.
		mediaPagerAdapter.setCalendarVisible(calendarVisibility == View.VISIBLE);
	}
}
