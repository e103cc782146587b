/*
 * Lists members' blogs from a MemberBlogViewModel held in this activity's ViewModelStore, observed
 * through MemberBlogObserver, with a toggle that sorts by date or by name. While the screen is
 * resumed, a local broadcast receiver reloads the blogs with a forced refresh when a blog push
 * arrives; it is registered in onResume and unregistered in onPause. A launch through the
 * blog-article action saves the member id and URL as extras. When blogs load, the matching
 * member's blog opens, so a push can lead straight to one member's page. Screen views and push
 * opens are logged to Firebase Analytics.
 */
package com.symerel.messages.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bloglist.BlogListAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.api.ApiClient;
import model.MemberBlogInfo;
import viewmodel.MemberBlogViewModel;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import com.symerel.messages.app.R;
import ui.BlogListLoadTask;
import ui.MemberRelation;
import ui.MemberBlogObserver;
import ui.SortToggleListener;

public class ActivityMemberBlogList extends BaseActivity2 implements BlogListAdapter.BlogListListener {
	public static final int DEFAULT_FLAG = 0;
	public PushReceiver pushReceiver;
	public MemberRelation[] relations = new MemberRelation[0];

	/*****************************************************************************************
	 * INNER CLASSES
	 ****************************************************************************************/

	public class PushReceiver extends BroadcastReceiver {
		public final BaseActivity2 activity;

		public PushReceiver(final BaseActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both the action and the PUSH_TYPE extra must match, so other pushes on the same
			// action are ignored.
			if ("PUSH_CONTENT".equals(intent.getAction()) && "BLOG_PUSH".equals(intent.getStringExtra("PUSH_TYPE"))) {
				// ForceRefresh is used here, unlike the RespectCache load in onResume, so a push
				// always fetches fresh data.
				getViewModel().loadBlogs(this.activity, ApiClient.CachePolicy.ForceRefresh);
			}
		}
	}

	/*****************************************************************************************
	 * CUSTOM METHODS
	 ****************************************************************************************/

	public Object viewModel;

	/**
	 * Fetches the view model from this activity's store, creating it if needed, so it outlives
	 * configuration changes.
	 */
	public MemberBlogViewModel getViewModel() {
		// The field stays null until first use and then holds the provider's instance. It is typed
		// Object, so it is cast on return.
		if (viewModel == null) {
			synchronized (this) {
				if (viewModel == null) {
					viewModel = new ViewModelProvider(this, new MemberBlogViewModel.Factory(this)).get(MemberBlogViewModel.class);
				}
			}
		}
		return (MemberBlogViewModel)viewModel;
	}


	/*****************************************************************************************
	 * OVERRIDES OF BASEACTIVITY / IMPLEMENTS OF BLOGLIST LISTENER
	 ****************************************************************************************/

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Push intents carry member_uuid and url. They are copied under memberId and blogUrl, the
		// names onBlogsLoaded and openPersonBlog's caller read.
		if ("com.symerel.messages.app.blog.article".equals(intent.getAction())) {
			String memberId = intent.getStringExtra("member_uuid");
			String url = intent.getStringExtra("url");
			intent.putExtra("memberId", memberId);
			intent.putExtra("blogUrl", url);
			Bundle b = new Bundle();
			b.putString("type", "BLOG");
			FirebaseAnalytics.getInstance(this).logEvent("push", b);
		}
		setContentView(R.layout.activity_member_blog_list);
		initViews(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		registerPushReceiver(true);
		MemberBlogViewModel vm = getViewModel();
		// Every resume reloads the blogs, but the cache is respected.
		vm.loadBlogs(this, ApiClient.CachePolicy.RespectCache);

		// Each resume logs two events: "top" with view BLOGS, and "blog_list_show" with the
		// current sort, date or name.
		boolean sortByDate = getViewModel().isSortByDate();
		Bundle bundle = new Bundle();
		bundle.putString("view", "BLOGS");
		FirebaseAnalytics.getInstance(this).logEvent("top", bundle);
		Bundle sortBundle = new Bundle();
		sortBundle.putString("sort", sortByDate ? "date" : "name");
		FirebaseAnalytics.getInstance(this).logEvent("blog_list_show", sortBundle);
	}

	@Override
	public final void initViews(final Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setHeaderTitle(getString(R.string.title_member_blog_list));
		ToggleButton toggleButton = findViewById(R.id.header_toggle);
		toggleButton.setChecked(getViewModel().isSortByDate());
		toggleButton.setOnCheckedChangeListener(new SortToggleListener(this));
		toggleButton.setVisibility(View.VISIBLE);
		getViewModel().blogs.observe(this, new MemberBlogObserver(this));
		// BlogListLoadTask is launched as a coroutine on the Default dispatcher, scoped to this
		// activity.
		BuildersKt.launch(this, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new BlogListLoadTask(this, null));
	}

	@Override
	public void onBlogsLoaded(final List<MemberBlogInfo> blogs) {
		String memberId = getIntent().getStringExtra("memberId");
		// Removing the extra right after reading it means the member opens at most once. Later
		// loads read null and open nothing.
		getIntent().removeExtra("memberId");

		MemberBlogInfo info = null;

		// Find selected blog info.
		if (memberId != null) {
			// The first blog whose memberId matches is chosen.
			for (MemberBlogInfo mbi : blogs) {
				if (memberId.equals(mbi.memberId)) {
					info = mbi;
					break;
				}
			}
		}

		if (info != null) {
			String blogUrl = getIntent().getStringExtra("blogUrl");

			final String id = info.id;
			final String name = info.name;
			final String photo = info.photo;
			MemberRelation relation = null;

			// A matching relation's name replaces the blog's creator. If there is no match, for
			// example while relations is still empty, the blog's own creator is kept, and the copy
			// differs from info only in that field.
			for (MemberRelation r : this.relations) {
				if (Objects.equals(r.memberId, info.memberId)) {
					relation = r;
					break;
				}
			}
			String creator = relation == null ? info.creator : relation.name;
			final String part = info.part;
			final String blogMemberId = info.memberId;
			final Date lastBlogUpdate = info.lastBlogUpdate;
			MemberBlogInfo memberInfo = new MemberBlogInfo(id, name, photo, creator, part, blogMemberId, lastBlogUpdate);
			openPersonBlog(memberInfo, blogUrl);
		}
	}

	@Override
	public void onMemberClicked(final MemberBlogInfo memberInfo) {
		openPersonBlog(memberInfo, null);
	}

	public final void openPersonBlog(final MemberBlogInfo memberInfo, final String memberUrl) {
		final Intent intent = new Intent(this, ActivityPersonBlogList.class);
		// CLEAR_TOP reuses an existing person-blog screen in the task instead of stacking a second
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("memberBlogInfo", memberInfo);
		intent.putExtra("memberBlogUrl", memberUrl);
		TransitionType transitionType = TransitionType.FADE_IN;
		intent.putExtra("ANIMATION_TYPE", transitionType);
		this.startActivityForResult(intent, 0);
		applyTransition(this, transitionType);
	}

	/**
	 * Passing true creates and registers a new receiver each time, and false unregisters the last
	 * one. Pairing the calls in onResume and onPause keeps at most one receiver active.
	 */
	public final void registerPushReceiver(boolean register) {
		if (register) {
			PushReceiver receiver = new PushReceiver(this);
			this.pushReceiver = receiver;
			IntentFilter filter = new IntentFilter("PUSH_CONTENT");
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
		} else {
			PushReceiver receiver = this.pushReceiver;
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
			this.pushReceiver = null;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		registerPushReceiver(false);
	}
}
