/*
 * Builds a five-button tab bar, tints the button that matches the host activity's type, and gives
 * each button a TabButtonClickListener with an index from 0 to 4. On every resume the Talk badge
 * is recomputed from the local database. On hosts other than ActivityGroupList, a local broadcast
 * receiver forces a group reload when a Talk push arrives. The receiver is registered in
 * onCreateView and unregistered in onDestroyView under the same host check, so each registration
 * has a matching removal. The static open* methods are public entry points that start the
 * destination activities; some of them also log an analytics event first.
 */
package com.symerel.messages.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.activity.ActivityFanclub;
import com.symerel.messages.app.activity.ActivityGroupList;
import com.symerel.messages.app.activity.ActivityMemberBlogList;
import com.symerel.messages.app.activity.ActivityNewsList;
import com.symerel.messages.app.activity.ActivityPersonBlogList;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.AppDatabaseKhExtensionKt;

import flavor.FlavorSwitchMap;

import ui.GroupLoader;

import com.symerel.messages.app.R;

import urls.ExternalUrls;

import tabbar.TabButtonClickListener;
import tabbar.TalkRefreshCallback;

/**
 * Displays the tab bar menu.
 */
@Keep
public class FragmentTabBar extends Fragment {

	/**
	 * Assigned in onCreateView. onResume runs after onCreateView in the fragment lifecycle, so it
	 * is already set when updateTalkCount writes to it.
	 */
	private TextView mTalkBadge;
	/**
	 * Non-null only while registered: registerGroupsReceiver skips the work when it is already
	 * set, and unregisterGroupsReceiver clears it.
	 */
	private TalkPushReceiver talkPushReceiver;

	/**
	 * {@link BroadcastReceiver} that refreshes the Talk badge when a Talk push arrives
	 */
	public class TalkPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The IntentFilter already limits delivery to this action. The bundle must also carry
			// PUSH_TYPE "TALK_PUSH" before any reload starts.
			if ( "PUSH_CONTENT".equals( intent.getAction() ) ) {
				final Bundle bundle = intent.getExtras();
				if ( bundle != null ) {
					if ( "TALK_PUSH".equals( bundle.getString("PUSH_TYPE") ) ) {
						// requireActivity throws if the fragment is no longer attached, and the
						// cast requires the host to be a BaseActivity2.
						final BaseActivity2 activity = (BaseActivity2) FragmentTabBar.this.requireActivity();
						// ForceRefresh makes the group load skip the cached copy.
						GroupLoader.load(activity, ApiClient.CachePolicy.ForceRefresh, new TalkRefreshCallback(this));
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_tab_bar, container, false);

		final ImageButton talkButton = v.findViewById( R.id.tabbar_go_talk_button );
		final ImageButton blogButton = v.findViewById( R.id.tabbar_go_blog_button );
		final ImageButton newsButton = v.findViewById( R.id.tabbar_go_news_button );
		final ImageButton officialButton = v.findViewById( R.id.tabbar_go_official_button );
		final ImageButton fanclubButton = v.findViewById( R.id.tabbar_go_fc_button );

		final Activity activity = requireActivity();
		// Only one branch below applies. officialButton has no branch, so it is never tinted here.
		final int selectedIconColor = R.color.common_tabbar_icon_selected;

		if ( activity instanceof ActivityGroupList ) {
			talkButton.setImageTintList(ResourcesCompat.getColorStateList(getResources(), selectedIconColor, null));
		} else if (activity instanceof ActivityMemberBlogList || activity instanceof ActivityPersonBlogList) {
			blogButton.setImageTintList(ResourcesCompat.getColorStateList(getResources(), selectedIconColor, null));
		} else if ( activity instanceof ActivityNewsList ) {
			newsButton.setImageTintList(ResourcesCompat.getColorStateList(getResources(), selectedIconColor, null));
		} else if ( activity instanceof ActivityFanclub ) {
			fanclubButton.setImageTintList(ResourcesCompat.getColorStateList(getResources(), selectedIconColor, null));
		}

		mTalkBadge = v.findViewById( R.id.tabbar_talk_badge );

        // Indices follow button order: talk 0, blog 1, news 2, official 3, fanclub 4.
        talkButton.setOnClickListener(new TabButtonClickListener(activity, 0));
        blogButton.setOnClickListener(new TabButtonClickListener(activity, 1));
        newsButton.setOnClickListener(new TabButtonClickListener(activity, 2));
        officialButton.setOnClickListener(new TabButtonClickListener(activity, 3));
        fanclubButton.setOnClickListener(new TabButtonClickListener(activity, 4));

		// The group list host gets no receiver. onDestroyView tests the same condition, so it only
		// unregisters what was registered here.
		if ( ! ( activity instanceof ActivityGroupList ) ) {
			registerGroupsReceiver( activity );
		}

		return v;
	}

	/** Updates Groups notification unread count badge */
	public void updateTalkCount() {

		// Throws unless the fragment is attached to a BaseActivity2.
		final BaseActivity2 baseActivity = (BaseActivity2) this.requireActivity();

		// on the Group List no group id is passed
		String groupId = null;

		if (!(baseActivity instanceof ActivityGroupList)) {
			groupId = baseActivity.groupId;
		}

		// A new AppDatabase is created on each call. The count comes from the summary query for
		// groupId, which is null on the group list.
		AppDatabase appDb = new AppDatabase(baseActivity);
		int count = AppDatabaseKhExtensionKt.getSubscriptionGroupArrivalCountSummary(appDb, groupId);

		// Example: a count of 3 shows the badge with "3"; a count of 0 hides it.
		resetBadgeCount( mTalkBadge, count );
	}

	private static void startHomepage(final Activity context, View v) {
		// log homepage click
		final Bundle bundle = new Bundle();
		// The event is logged before the flavor switch, so it is recorded even when the switch
		// throws.
		bundle.putString("view", "HOMEPAGE");
		FirebaseAnalytics.getInstance(context).logEvent("top", bundle);

		// Only ordinal 1 is handled, by opening an external URL in a viewer activity. Any other
		// value throws IllegalStateException.
		switch (FlavorSwitchMap.ordinals[0]) {
			case 1:
				Uri sakurastoreUri = Uri.parse( ExternalUrls.getValue( 7 ) );
				context.startActivity( new Intent( Intent.ACTION_VIEW, sakurastoreUri ) );
			  break;
			default:
				throw new IllegalStateException();
		}
	}

	private static void startFanclub(final Activity activity, final View v) {
		// Already on the fan club screen: returns without logging or relaunching.
		if ( activity instanceof ActivityFanclub )
			return;

		// log fanclub click
		final Bundle bundle = new Bundle();
		bundle.putString("view", "FANCLUB");
		FirebaseAnalytics.getInstance(activity).logEvent("top", bundle);

		ActivityFanclub.ActivityFanclubLauncher.Companion.start(activity, "");
	}

	private static void startGroupList(final Activity activity, View v) {
		// No-op when already on the group list, and no analytics event is logged for this tab.
		if ( activity instanceof ActivityGroupList )
			return;

		ActivityGroupList.launchGroupList( activity, false, null );
	}

	private static void startMemberBlog(final Activity activity, final View v) {
		final Intent memberBlogListIntent = new Intent( activity, ActivityMemberBlogList.class );
		// NEW_TASK together with CLEAR_TASK clears the current task, so the blog list becomes its
		// only activity.
		memberBlogListIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
		// The fade type is passed to the new activity as an extra and also applied on the calling
		// side right after the start.
		memberBlogListIntent.putExtra( "ANIMATION_TYPE", BaseActivity2.TransitionType.FADE_IN);
		activity.startActivity( memberBlogListIntent );
		BaseActivity2.applyTransition( activity, BaseActivity2.TransitionType.FADE_IN );
	}

	private static void startNewsList(final Activity activity, final View v) {
		final Intent newsListIntent = new Intent( activity, ActivityNewsList.class );
		newsListIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
		newsListIntent.putExtra( "ANIMATION_TYPE", BaseActivity2.TransitionType.FADE_IN);
		// Started with request code 0, using the same task-clearing flags and fade as the blog
		// list.
		activity.startActivityForResult( newsListIntent, 0 );
		BaseActivity2.applyTransition( activity, BaseActivity2.TransitionType.FADE_IN );

	}

	/**
	 * The public open* methods only delegate to the private starters; none of the starters reads
	 * the view argument.
	 */
	public static void openGroupList(final Activity activity, View v) {
		startGroupList(activity, v);
	}

	public static void openMemberBlog(final Activity activity, View v) {
		startMemberBlog(activity, v);
	}

	public static void openNewsList(final Activity activity, View v) {
		startNewsList(activity, v);
	}

	public static void openHomepage(final Activity activity, View v) {
		startHomepage(activity, v);
	}

	public static void openFanclub(final Activity activity, View v) {
		startFanclub(activity, v);
	}

	/** Registers {@link BroadcastReceiver} to handle Talk/Group notifications */
	private void registerGroupsReceiver(final Activity activity) {

		// The guard prevents a second registration when onCreateView runs again while the receiver
		// is still set.
		if ( talkPushReceiver == null) {
			talkPushReceiver = new TalkPushReceiver();
			final IntentFilter filter = new IntentFilter( "PUSH_CONTENT" );
			// Uses the application context, the same context used to unregister, so both calls
			// reach the same LocalBroadcastManager instance.
			LocalBroadcastManager.getInstance( activity.getApplicationContext() ).registerReceiver(talkPushReceiver, filter);
		}
	}

	private static void resetBadgeCount(TextView updateBadge, int newValue) {

		// Only zero hides the badge; any other value, negative included, shows it. The text is set
		// in both cases.
		if ( newValue == 0)
			updateBadge.setVisibility( View.GONE );
		else
			updateBadge.setVisibility( View.VISIBLE );

		updateBadge.setText( String.valueOf( newValue ) );
	}

	/** Unregisters {@link BroadcastReceiver} */
	private void unregisterGroupsReceiver(final Activity activity) {
		// Clearing the field afterwards lets a later onCreateView register a fresh receiver.
		LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(talkPushReceiver);
		talkPushReceiver = null;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		final Activity activity = requireActivity();

		// Mirrors the registration check in onCreateView.
		if ( ! ( activity instanceof ActivityGroupList ) ) {
			unregisterGroupsReceiver( activity );
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Refreshes the badge each time the fragment resumes, covering counts that changed while
		// it was off screen.
		updateTalkCount();
	}
}
