/*
 * Runs the main list of groups, shown as tabs in a ViewPager2 whose titles come from the view
 * model's tabs. onCreate creates the tab listener, builds the views, observes group and talk
 * update events, resets both and starts coroutines that fill them, and registers a local receiver
 * for talk pushes. onResume calls refreshAll, which reloads groups and may fetch announcements,
 * and then refreshTalks. Push intents, at launch or through onNewIntent, go to a group's
 * subscription page. Results from settings (1001), request 102 and request 101 each start a
 * different refresh or reopen the current group.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import adapter.GroupListAdapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.PushType;
import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.common.FanletterSender;
import com.symerel.messages.app.common.GroupOpener;
import com.symerel.messages.app.common.GuideScreen;
import com.symerel.messages.app.db.AnnouncementDatabase;
import com.symerel.messages.app.db.dto.GroupInfo;
import com.symerel.messages.app.fragment.FragmentTabBar;

import grouplist.GroupTabListener;
import grouplist.GroupUpdates;
import grouplist.GroupUpdatesTask;
import grouplist.TalkUpdates;
import grouplist.TalkUpdatesTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tasks.TalkRefreshRunnable;

import ui.AnnouncementCallback;
import ui.BaseActivity;
import ui.GroupListAction;
import ui.GroupListObserver;
import ui.GroupLoadCallback;
import ui.GroupLoader;

import util.AppExecutors;

import viewmodel.GroupListViewModel;
import viewmodel.GroupTabsTask;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class ActivityGroupList extends BaseActivity implements GroupListAdapter.OnGroupClickListener {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Registered in onCreate only when null, and unregistered and set back to null in onDestroy.
     */
    public PushReceiver pushReceiver;
    public TabLayoutMediator tabMediator;
    public GroupTabListener pagerAdapter;
    /**
     * Held as Object and cast in getViewModel; read it only through that method so that it is
     * created first.
     */
    public Object viewModel;
    /**
     * Set after settings return or on a talk push, and cleared by the next refreshAll, which then
     * loads with ForceRefresh.
     */
    public boolean refreshRequested = false;
    /**
     * Shared by the pager adapter and the TabLayoutMediator; its tabTitles list supplies the text
     * for each tab.
     */
    public final TabTitleAdapter tabTitleAdapter = new TabTitleAdapter();
    /**
     * Read from the "handover" extra and handed once to GroupLoadCallback; refreshAll clears it,
     * so later refreshes pass false.
     */
    public boolean handover = false;
    public String groupId = null;

    public static void launchGroupList(Activity activity, boolean handover, String groupId) {
        Intent intent = new Intent(activity, ActivityGroupList.class);
        // Clearing the task makes this screen the root of a new task, so Back from here does not
        // return to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("handover", handover);
        intent.putExtra("groupid", groupId);
        BaseActivity2.TransitionType type = BaseActivity2.TransitionType.FADE_IN;
        intent.putExtra("ANIMATION_TYPE", type);
        activity.startActivity(intent);
        BaseActivity2.applyTransition(activity, type);
    }

    /**
     * Lazily obtains the GroupListViewModel under double-checked locking on this activity. The
     * ViewModelProvider reuses an instance already held in the activity's store instead of
     * creating one.
     */
    public GroupListViewModel getViewModel() {
        if (this.viewModel == null) {
            synchronized (this) {
                if (this.viewModel == null) {
                    this.viewModel = new ViewModelProvider(this, new GroupListViewModel.Factory()).get(GroupListViewModel.class);
                }
            }
        }
        return (GroupListViewModel) this.viewModel;
    }

    /**
     * Returns true only for a push whose type is in category 2 and that carries a group_id;
     * initViews uses a false result to show the welcome guide instead. Only
     * TALK_SUBSCRIPTION_EXPIRE_SOON opens the subscription page with the flag set to true. The
     * analytics event is logged on every true path, including when the group is missing and the
     * screen closes.
     */
    public final boolean handlePushIntent(Intent intent) {
        String typeString = intent.getStringExtra("type");
        if (typeString == null || PushType.fromString(typeString).category != 2) {
            return false;
        }
        PushType pushType = PushType.fromString(typeString);
        String pushGroupId = intent.getStringExtra("group_id");
        if (pushGroupId == null) {
            return false;
        }
        // currentGroupId is shared with getGroup, onGroupClick and the subscription callbacks, so
        // a push switches the group those use.
        this.currentGroupId = pushGroupId;
        loadGroup();
        if (this.getGroup() == null) {
            closeScreen();
        } else {
            boolean isExpiringOrExpired = pushType == PushType.TALK_SUBSCRIPTION_EXPIRE_SOON;
            this.openSubscriptionPage(isExpiringOrExpired, this.currentGroupId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "TALK");
        FirebaseAnalytics.getInstance(this).logEvent("push", bundle);
        return true;
    }

    public final void refreshAll() {
        // Both one-shot flags are read and cleared first, so only this call sees them. For
        // example, after settings returns with 1001 this call uses ForceRefresh, and the next
        // onResume uses RespectCache.
        boolean forceRefresh = this.refreshRequested;
        this.refreshRequested = false;
        boolean jstoreTransfer = this.handover;
        this.handover = false;
        ApiClient.CachePolicy policy = forceRefresh ? ApiClient.CachePolicy.ForceRefresh
                : ApiClient.CachePolicy.RespectCache;
        GroupListAction message = new GroupListAction(this, 0);
        GroupLoader.load(this, policy, new GroupLoadCallback(this, jstoreTransfer, message));
        SharedPreferences sharedPref = getSharedPreferences("hot_preference", MODE_PRIVATE);
        // The key becomes "KEY_API_CALL_TIME_KEY_API_USE_FOR_SYSTEM_INFO_UNREAD"; when it is
        // missing, last stays null and the fetch is allowed.
        String key = String.format("%s_%s", "KEY_API_CALL_TIME", "KEY_API_USE_FOR_SYSTEM_INFO_UNREAD");
        Calendar last;
        if (sharedPref.contains(key)) {
            last = Calendar.getInstance();
            last.setTimeInMillis(sharedPref.getLong(key, 0L));
        } else {
            last = null;
        }
        // Unread information is fetched at most every three minutes
        boolean z = true;
        if (last != null) {
            long j = last.getTimeInMillis();
            // Example: a last call 150000 ms ago gives 150000 < 180000, so no fetch. Taking the
            // absolute value means a stored time that lies 3 minutes or more in the future also
            // allows a fetch.
            z = Math.abs(System.currentTimeMillis() - j) >= 180000L;
        }
        if (z
                && getResources().getBoolean(com.symerel.messages.app.R.bool.enabled_information)
                && !this.informationRequested) {
            // Set before the fetch starts, so another refreshAll while it is running does not
            // start a second one.
            this.informationRequested = true;
            AnnouncementDatabase database = AnnouncementDatabase.Companion.from(this);
            ApiClient.fetchInformation(this, database, true, new AnnouncementCallback(database, this));
        }
        // Pending fan letters are checked on every refresh, whether or not the groups were
        // force-loaded.
        FanletterSender.checkPending(this);
    }

    public void refreshTalks() {
        GroupListViewModel vm = getViewModel();
        // The talk refresh runs on the background executor, not on the main thread.
        AppExecutors.background.execute(new TalkRefreshRunnable(this, vm));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.symerel.messages.app.R.layout.activity_group_list);
        // Has to exist before initViews, which adds it as the tab-selected listener and later
        // reads its selected position in onResume.
        this.pagerAdapter = new GroupTabListener(this);
        initViews(bundle);
        LiveData groupEvents = GroupUpdates.events;
        // The observers are attached before the events are reset to null and before the tasks that
        // fill them are started.
        groupEvents.observe(this, new GroupListObserver(this, 0));
        LiveData talkEvents = TalkUpdates.events;
        talkEvents.observe(this, new GroupListObserver(this, 1));
        ((MutableLiveData) groupEvents).setValue(null);
        GlobalScope scope = GlobalScope.INSTANCE;
        BuildersKt.launch(scope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new GroupUpdatesTask(this, null));
        ((MutableLiveData) talkEvents).setValue(null);
        BuildersKt.launch(scope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new TalkUpdatesTask(this, null));
        // The null check stops a second registration of the same receiver.
        if (this.pushReceiver == null) {
            this.pushReceiver = new PushReceiver();
            IntentFilter filter = new IntentFilter("PUSH_CONTENT");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.pushReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.pushReceiver);
        this.pushReceiver = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshAll();
        // Talks are refreshed only while the activity is available; groups are refreshed
        // regardless.
        if (isAvailable()) {
            refreshTalks();
        }
        ViewPager2 viewPager = findViewById(com.symerel.messages.app.R.id.group_list_pager);
        if (viewPager.getAdapter() != null) {
            // Returns to the tab that was last selected, with no scroll animation, once the
            // adapter is set.
            viewPager.setCurrentItem(this.pagerAdapter.getSelectedPosition(), false);
        }
        Bundle bundle = new Bundle();
        bundle.putString("view", "TALKS");
        FirebaseAnalytics.getInstance(this).logEvent("top", bundle);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setHeaderTitle(super.getString(com.symerel.messages.app.R.string.title_group_list));
        View settings = findViewById(com.symerel.messages.app.R.id.header_settings);
        settings.setVisibility(View.VISIBLE);
        settings.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivitySettings.class);
            intent.putExtra("ANIMATION_TYPE", TransitionType.RIGHT_IN_RIGHT_OUT);
            // Request code 1001 makes onActivityResult force a refresh of groups and talks after
            // settings closes.
            startActivityForResult(intent, 1001);
            applyTransition(this, TransitionType.RIGHT_IN_RIGHT_OUT);
        });
        this.handover = getIntent().getBooleanExtra("handover", false);
        this.groupId = getIntent().getStringExtra("groupid");
        ViewPager2 viewPager = findViewById(com.symerel.messages.app.R.id.group_list_pager);
        viewPager.setAdapter(new GroupListPagerAdapter(this.tabTitleAdapter, this, false));
        TabLayout tabLayout = findViewById(com.symerel.messages.app.R.id.group_list_tab);
        tabLayout.addOnTabSelectedListener(this.pagerAdapter);
        // With autoRefresh set to true the tabs are rebuilt when the pager's adapter data changes,
        // and each title is read from tabTitleAdapter.
        this.tabMediator = new TabLayoutMediator(tabLayout, viewPager, true, this.tabTitleAdapter);
        this.tabMediator.attach();
        Intent intent = getIntent();
        // The welcome guide is shown only when the launch intent is not a handled push.
        if (intent == null || !handlePushIntent(intent)) {
            GuideScreen.WELCOME.show(this, new GroupListAction(this, 1));
        }
        getViewModel().tabs.observe(this, new GroupListObserver(this, 2));
        GroupListViewModel vm = getViewModel();
        // The tab observer is attached before GroupTabsTask starts, so the first tabs it produces
        // are seen.
        BuildersKt.launch(this, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new GroupTabsTask(this, vm, null));
    }

    @Override
    public void onGroupClick(GroupInfo info) {
        this.currentGroupId = info.groupId;
        loadGroup();
        if (getGroup() == null) {
            // A group id that doesn't resolve goes to handleMissingGroup, not to the subscription
            // flow.
            handleMissingGroup(false);
            return;
        }
        if (getGroup().isNotSubscribedYet()) {
            startSubscription(getGroup(), "group_list", "group_list");
        } else {
            openGroup(getGroup());
        }
    }

    @Override
    public void openGroup(GroupInfo info) {
        GroupOpener.open(this, info, false, new GroupOpener.Callback() {
            @Override
            public void onSuccess() {
                ActivityGroupList.this.loadGroup();
                FragmentTabBar bar = (FragmentTabBar) ActivityGroupList.this.getSupportFragmentManager()
                        .findFragmentByTag("TabBar");
                if (bar != null) {
                    bar.updateTalkCount();
                }
                ActivityGroupList.this.refreshTalks();
            }

            @Override
            public void onFailure(String message) {
                // Opens the subscription page only when the group is already subscribed; for a
                // group not yet subscribed nothing happens here.
                if (!ActivityGroupList.this.getGroup().isNotSubscribedYet()) {
                    ActivityGroupList list = ActivityGroupList.this;
                    list.openSubscriptionPage(false, list.currentGroupId);
                }
            }

            @Override
            public void onSubscriptionRequired(boolean z) {
                ActivityGroupList list = ActivityGroupList.this;
                // The boolean from the callback is ignored; the page always opens with false.
                list.openSubscriptionPage(false, list.currentGroupId);
            }

            @Override
            public void onCancel() {
                ActivityGroupList.this.showGroupError();
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 with RESULT_OK reopens the current group; 102 refreshes talks and the view model;
        // 1001 forces a full refresh. Any other code is ignored.
        if (requestCode != 101) {
            if (requestCode != 102) {
                if (requestCode == 1001) {
                    this.refreshRequested = true;
                    this.refreshAll();
                    this.refreshTalks();
                }
                return;
            }
            this.refreshTalks();
            this.getViewModel().refresh();
        } else if (resultCode == RESULT_OK) {
            openGroup(getGroup());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a push reach a screen that is already running; the result is ignored, so no welcome
        // guide is shown here.
        handlePushIntent(intent);
    }

    public static final class TabTitleAdapter implements TabLayoutMediator.TabConfigurationStrategy {

        public List<GroupListViewModel.GroupTab> tabTitles = new ArrayList<>();

        @Override
        public void onConfigureTab(TabLayout.Tab tab, int position) {
            // position indexes tabTitles directly, so the list needs an entry for every pager page
            // or get throws.
            tab.setText(this.tabTitles.get(position).title);
        }
    }

    public class PushReceiver extends BroadcastReceiver {
        public PushReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PUSH_CONTENT".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // Only TALK_PUSH broadcasts are handled. The flag is set every time, so a screen
                // in the background forces the refresh on its next refreshAll, usually in
                // onResume, while a screen in the foreground refreshes at once.
                if (extras != null && "TALK_PUSH".equals(extras.getString("PUSH_TYPE"))) {
                    ActivityGroupList activityGroupList = ActivityGroupList.this;
                    activityGroupList.refreshRequested = true;
                    if (activityGroupList.inForeground) {
                        activityGroupList.refreshAll();
                    }
                }
            }
        }
    }
}
