/*
 * Shows one group's message timeline, or its favorites list when the TALK_MODE extra is 202, in a
 * RecyclerView fed by a lazily created view model. onCreate inflates the layout and calls
 * setupAll, which runs initViews (intent extras, the adapter and its item callbacks, list helpers,
 * LiveData observers), then initButtons (header, search and calendar controls), then restores the
 * saved scroll position. onResume reloads the custom background and refreshes the view model, and
 * onDestroy saves the list position. The search panel, calendar panel and subscription banner are
 * shown and hidden only through setVisibleSection, which also schedules the floating button's
 * visibility. navigationLocked is set before a child screen is launched and cleared in
 * onActivityResult, and the SharedPreferences file "hot_preference" holds the feature flags,
 * background alpha and per-group list position.
 */
package com.symerel.messages.app.activity;

import a6.LinkParams;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import ba.PastTalkRequest;
import ba.FavoriteRequest;
import ba.TranslationRequest;

import ca.TalkId;
import ca.TalkRef;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.common.AnalyticsEvents;
import com.symerel.messages.app.common.ContentPolicy;
import com.symerel.messages.app.common.MediaPlaybackTracker;
import com.symerel.messages.app.common.ScreenTracker;
import com.symerel.messages.app.common.SubscriptionDialogs;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.AppDatabaseExtensionKt;
import com.symerel.messages.app.db.dto.GroupInfo;
import com.symerel.messages.app.db.dto.TalentInfo;
import com.symerel.messages.app.db.dto.TalkInfo;
import com.symerel.messages.app.fragment.TalkMenuFragment;
import com.symerel.messages.app.util.ShareBroadcastReceiver;
import com.symerel.messages.app.view.CustomCalendarView;
import com.symerel.messages.app.view.SubscriptionLayout;
import com.symerel.messages.app.view.talk.TalkItemBase;
import com.symerel.messages.app.view.talk.TalkListAdapter;
import com.symerel.messages.app.view.talk.TalkListPriority;
import com.symerel.messages.app.view.talk.TalkLoadingItem;
import com.symerel.messages.app.view.talk.TalkMediaItem;
import com.symerel.messages.remote.ConsecutiveSubscriptionDay;

import da.LanguageUtils;

import image.ImageStorage;

import fa.FanclubContentHost;

import ha.AlertDialogs;
import ha.TalkSubscriptionDialog;

import ja.Talk;
import ja.TalkState;
import ja.TalkStats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import ka.BitmapUtils;
import ka.ScrollStateUtils;

import va.CallTalkItem;
import va.RestorePositionScroller;
import va.SavedPosition;
import va.TalkItemMedia;
import va.ScrollDownButtonListener;
import va.TalkListSubscription;
import va.TalkViewModel;
import va.TalkViewModelImpl;
import va.TopScroller;
import va.UnreadButtonHelper;

import storage.TranslateHelper;

import tasks.ApiCallback;

import ui.BaseActivity;

import y9.CallReceiver;

import z9.CalendarDateListener;
import z9.FocusChangeHandler;
import z9.TalkClickListener;
import z9.TalkKeyListener;
import z9.TalkListCallback;
import z9.TalkMediaCallback;
import z9.TalkMediaPlayCallback;
import z9.TalkObserver;
import z9.TalkReceiverCallback;
import z9.TalkRefreshListener;
import z9.TalkRunnable;
import z9.TalkFavoriteCallback;

/**
 * トーク一覧を表示するクラス.
 *
 */
public class ActivityTalk extends BaseActivity implements TalkMenuFragment.TalkMenuCallback {
    public interface TalkCallback {

    }

    /**
     * 非経由で表示に戻ってきた時に検索欄が表示されていたかどうかの状態
     */
    public static boolean wasSearchVisible = false;
    /**
     * Read from the intent in initViews and passed unchanged to startTalk when the favorites list
     * is opened, so the child screen gets the same flag.
     */
    public boolean expireSubscriptionReminder;
    /**
     * True when the TALK_MODE extra is 202 (the default is 201). It selects the analytics screen
     * names, hides the subscription banner, turns off saving and restoring the list position, and
     * enables the header search and calendar buttons.
     */
    public boolean favoriteMode;
    public RecyclerView talkList;
    /**
     * Sent as is with search analytics events; this class itself never assigns it.
     */
    public String currentTalkId = null;
    /**
     * Used to build the adapter's search filter in initViews, when it is still null unless set
     * earlier. Request 1012 in onActivityResult sets it from the SEARCH_WORD extra.
     */
    public String searchWord = null;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TalkListAdapter talkAdapter;
    /**
     * Typed as Object and filled on first use by getViewModel, which casts it to
     * TalkViewModelImpl. Read it only through getViewModel so that the lazy creation runs.
     */
    public Object viewModel;
    /**
     * The scroll job that currently drives the list. setupAll and scrollToTop cancel the previous
     * job before storing a new one, so two jobs never run at once.
     */
    public TalkListSubscription listScroller;
    /**
     * Registered in initViews as both a global-layout listener and a scroll listener on talkList.
     * showTalkResult writes its target fields before scrolling, and loadPastMessages hands it the
     * last loaded talk.
     */
    public TalkListPriority talkListHelper;

    public ImageView backgroundView;
    public SubscriptionLayout subscriptionLayout;
    public ImageButton moreButton;
    public ImageButton letterButton;
    /**
     * Starts true, so the first initUnreadButton call builds the helper at once. If it has been
     * set to false, the next call only sets it back to true and retries through a runnable 200 ms
     * later.
     */
    public boolean isReady = true;
    /**
     * Created when the activity is constructed and used for the delayed runnables posted from
     * initViews and initUnreadButton.
     */
    public final Handler handler = new Handler();
    /**
     * Set before any tap-driven launch of a child screen and cleared at the top of
     * onActivityResult. While it is set, further taps on photos, videos, links, fan letters and
     * replies are ignored, so a double tap cannot open two screens.
     */
    public boolean navigationLocked = false;

    /**
     * Holds the first talk result that arrived while the talk could not be viewed. showTalkResult
     * fills it only when it is still null and the result carries a talk or a call talk.
     */
    public TalkViewModelImpl.TalkResult pendingScrollState;
    /**
     * Null until initUnreadButton builds it; refreshUnreadButton checks for null, so calling it
     * earlier does nothing.
     */
    public UnreadButtonHelper unreadButtonHelper;

    public View bottomDummyView;
    public LinearLayout bottomLayout;
    public View floatingButtonDummyView;

    /**
     * 検索フィールド用
     */
    // region 検索フィールド用
    public LinearLayout searchLayout;
    public EditText searchEditText;
    public ImageButton allDeleteButton;
    public ImageButton searchCloseButton;
    // endregion

    /**
     * カレンダー用の変数
     */
    // region カレンダー用
    public LinearLayout calendarLayout;
    public View calendarTopMarginView;
    public CustomCalendarView calendarView;
    /**
     * Its visibility is set only by updateCalendarLayout.
     */
    public Button calendarReopenButton;
    // endregion

    public ApiClient.CachePolicy refreshMode;
    public boolean initialized;

    /**
     * The observer for the talks stream. It is the only one of the four view-model observers kept
     * in a field.
     */
    public Observer<Object> talkObserver = null;

    public Boolean isMediaAllowed = Boolean.FALSE;

    /**
     * Registered in onCreate and unregistered in onDestroy, both without conditions, so the two
     * calls always pair up. Its callback holds a reference to this activity.
     */
    public final CallReceiver callReceiver =
            new CallReceiver(
                    new TalkReceiverCallback(this)
            );

    /**
     * Resumes state after a child screen returns, dispatching on the request code.
     * navigationLocked is cleared before anything else, so any result, including a cancel,
     * unblocks taps again.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        navigationLocked = false;
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 103:
                // 103 is the code openReply launches the reply screen with; focus returns to the
                // search field once it closes.
                focusSearchField();
                break;

            case 104:
                if (resultCode == RESULT_OK) {
                    // 104 is the code showTalkResult starts the call screen with. On RESULT_OK the
                    // call item read from the returned intent must be present, and its talk id is
                    // reported to the view model.
                    CallTalkItem item = ActivityCall.getTalkItem(intent);
                    getViewModel().onCallConnected(item.talkId);
                }
                break;

            case 109:
                // 109 is the favorites list opened from the menu. A result code of 3 from it also
                // closes this screen.
                if (resultCode == 3) {
                    finish();
                }
                break;

            case 110:
            // 110 is the media list opened from the menu with the current continuation, and 1004
            // is handled the same way. The returned CONTINUATION extra, which may be null, is
            // stored back into the view model.
            case 1004:
                if (intent != null) {
                    getViewModel().setContinuation(intent.getStringExtra("CONTINUATION"));
                }
                break;

            case 1003:
                refreshState();
                break;

            case 1007:
                // 1007 is the background settings screen. Only the items are redrawn here; the
                // background image itself is reloaded in onResume, which runs after this callback.
                talkAdapter.notifyDataSetChanged();
                break;

            case 1012:
                // RESULT_OK closes the search panel. Otherwise the returned search word is put
                // back into the field with the cursor at its end, and a runnable continues 100 ms
                // later.
                if (resultCode == RESULT_OK) {
                    setVisibleSection(TalkSection.TEXT_SEARCH, View.GONE);
                } else if (intent != null) {
                    searchWord = intent.getStringExtra("SEARCH_WORD");
                    searchEditText.setText(searchWord);
                    // カーソルを末尾へ
                    searchEditText.setSelection(searchWord.length());
                    searchEditText.postDelayed(new TalkRunnable(this, 3), 100L);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before setUpViews and setupAll, because those look up views
        // by id. The receiver is registered even when setupAll stopped early for a missing group.
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        setUpViews(savedInstanceState);
        setupAll();

        MediaPlaybackTracker.bind(this);

        registerReceiver(callReceiver, callReceiver.intentFilter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without group info initViews set up nothing (the error path), so the background,
        // analytics and refresh steps are skipped.
        if (getCurrentGroupInfo() == null) {
            return;
        }

        Drawable oldImage = backgroundView.getDrawable();
        File imageFile = TranslateHelper.getBackgroundFile(this, groupId);

        Bitmap newImage = imageFile.exists() ? ImageStorage.loadFromFile(this, imageFile) : null;

        // The new bitmap, or null to clear the view, is set before the old drawable is recycled,
        // so the view never draws a recycled bitmap.
        backgroundView.setImageBitmap(newImage);
        BitmapUtils.recycle(oldImage);

        boolean customBackground = newImage != null;

        if (customBackground) {
            int defaultAlpha = getResources().getInteger(com.symerel.messages.app.R.integer.setting_talk_background_alpha_default);
            // The alpha key is built per group: for group id "12" it is
            // "SETTING_TALK_BACKGROUND_ALPHA_12", falling back to the resource default. Alpha is
            // applied only when a custom image was loaded.
            int alpha = getSharedPreferences("hot_preference", MODE_PRIVATE).getInt(String.format("%s_%s", "SETTING_TALK_BACKGROUND_ALPHA", groupId), defaultAlpha);

            backgroundView.setImageAlpha(alpha);
        }

        trackScreenView(customBackground);

        ScreenTracker.track(this);

        // Every resume refreshes the view model with refreshMode, which initViews set to
        // ForceRefresh.
        getViewModel().refresh(refreshMode);

        // When the adapter reports visible media, playback resumes; otherwise the tracker is only
        // rebound to this activity.
        if (talkAdapter.mediaVisible) {
            MediaPlaybackTracker.resumePlayback(this);
        } else {
            MediaPlaybackTracker.bind(this);
        }
    }

    /**
     * Opens or closes one of the three panels. Search and calendar are never open together, and
     * the banner stays hidden while either of them is open. Unless a branch returns early, it ends
     * by posting the floating button's visibility: hidden after any panel opens, and shown after a
     * panel closes only when no other panel is still visible.
     */
    public void setVisibleSection(TalkSection area, int visibility) {
        Boolean updateAllVisibility = null;

        if (visibility == View.VISIBLE) {
            if (area == TalkSection.CALENDAR_JUMP) {
                subscriptionLayout.setVisibility(View.GONE);
                // Opening the calendar while search is open clears and hides search, then hands
                // the rest to a runnable posted 400 ms later and returns, so the floating button
                // is not updated on this call.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchEditText.setText(null);
                    searchLayout.setVisibility(View.GONE);
                    calendarLayout.postDelayed(new TalkRunnable(this, 5), 400L);
                    return;
                }
                calendarLayout.setVisibility(View.VISIBLE);
            } else if (area == TalkSection.TEXT_SEARCH) {
                // Search opens only when the KEY_SEARCH_WORD_ACTIVE_STATE flag is true. Otherwise
                // the call does nothing at all, not even the floating-button update.
                if (!getSharedPreferences("hot_preference", MODE_PRIVATE).getBoolean("KEY_SEARCH_WORD_ACTIVE_STATE", false)) {
                    return;
                }
                subscriptionLayout.setVisibility(View.GONE);
                if (calendarLayout.getVisibility() == View.VISIBLE) {
                    calendarLayout.setVisibility(View.GONE);
                }
                searchLayout.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
            } else {
                // The banner is never shown over an open search or calendar panel; in that case
                // the call returns with no change.
                if (searchLayout.getVisibility() == View.VISIBLE || calendarLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                subscriptionLayout.setVisibility(View.VISIBLE);
            }

            updateAllVisibility = false;
        } else {
            // The current view-model state is read so that, after a panel closes, the banner can
            // be rebound to the current talk.
            TalkState value = (TalkState) getViewModel().getState().getValue();
            if (area == TalkSection.CALENDAR_JUMP) {
                calendarLayout.setVisibility(View.GONE);
                // Computed before the banner check: the floating button may show only if neither
                // the search panel nor the banner is visible.
                updateAllVisibility = searchLayout.getVisibility() != View.VISIBLE && subscriptionLayout.getVisibility() != View.VISIBLE;
                if (!favoriteMode && value != null) {
                    // In timeline mode with a known state, closing the calendar rebinds the
                    // banner. If bindGroupInfo returns VISIBLE, the recursive SUBSCRIPTION call
                    // shows the banner and posts false, so the floating button stays hidden while
                    // the banner is up.
                    int subscriptionVisibility = subscriptionLayout.bindGroupInfo(value.talk);
                    if (subscriptionVisibility == View.VISIBLE) {
                        setVisibleSection(TalkSection.SUBSCRIPTION, subscriptionVisibility);
                        return;
                    }
                }
            } else if (area == TalkSection.TEXT_SEARCH) {
                searchEditText.setText(null);
                searchLayout.setVisibility(View.GONE);
                // Mirrors the calendar case: the floating button may show only if neither the
                // calendar nor the banner is visible, and the banner may reopen just as above.
                updateAllVisibility = calendarLayout.getVisibility() != View.VISIBLE && subscriptionLayout.getVisibility() != View.VISIBLE;
                if (!favoriteMode && value != null) {
                    int subscriptionVisibility = subscriptionLayout.bindGroupInfo(value.talk);
                    if (subscriptionVisibility == View.VISIBLE) {
                        setVisibleSection(TalkSection.SUBSCRIPTION, subscriptionVisibility);
                        return;
                    }
                }
            } else {
                // Hiding the banner; the floating button returns only if no search or calendar
                // panel is visible.
                subscriptionLayout.setVisibility(View.GONE);
                updateAllVisibility = calendarLayout.getVisibility() != View.VISIBLE && searchLayout.getVisibility() != View.VISIBLE;
            }
        }

        postVisibilityUpdate(updateAllVisibility);
    }

    /**
     * 保存されている再生位置を返す (未保存なら 0)
     */
    public final int getSavedPosition(Talk info) {

        // Looks up the adapter's readPositions map by talk id; info must be non-null.
        Integer position = talkAdapter.readPositions.get(info.talkId);
        return position != null ? position : 0;
    }

    /**
     * Lazily gets the view model through ViewModelProvider, under the library's default key. A
     * stored instance therefore survives configuration changes, and the factory with the saved
     * talk id is used only when the store has none. groupId must be numeric, or Long.parseLong
     * throws.
     */
    public TalkViewModel getViewModel() {
        if (viewModel == null) {
            // Double-checked lock on the activity, so concurrent first calls create the model only
            // once.
            synchronized (this) {
                if (viewModel == null) {
                    long groupNumber = Long.parseLong(groupId);
                    boolean favorite = this.favoriteMode;
                    SharedPreferences preferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
                    // The same per-group key that setupAll reads and saveListPosition writes. For
                    // group id "12" it is "SETTING_TALK_LIST_POSITION_OF_GROUP_12".
                    String key = "SETTING_TALK_LIST_POSITION_OF_GROUP_" + groupId;
                    String value = preferences.getString(key, null);
                    SavedPosition savedPosition;
                    if (value != null) {
                        savedPosition = SavedPosition.Companion.deserialize(value);
                    } else {
                        savedPosition = null;
                    }
                    // Only the talk id of the saved position reaches the factory. The view model
                    // is not told the offset.
                    String savedTalkId = savedPosition != null ? savedPosition.talkId : null;
                    ViewModelProvider.Factory factory = new TalkViewModelImpl.Factory(this, groupNumber, favorite, savedTalkId);
                    Object model = new ViewModelProvider(this, factory).get(TalkViewModelImpl.class);
                    viewModel = model;
                }
            }
        }

        return (TalkViewModelImpl) viewModel;
    }

    /**
     * 左上から見える位置にあるTalkのIDを取得するメソッド
     */
    public String getTopVisibleTalkId(boolean completely) {
        try {
            // Picks the first fully visible row when completely is true, and the first partly
            // visible row otherwise. The list must use a LinearLayoutManager, or an
            // IllegalStateException escapes.
            RecyclerView view = this.talkList;
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                throw new IllegalStateException("Missing LinearLayoutManager");
            }
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            TalkItemBase item = (TalkItemBase) manager.findViewByPosition(completely ? manager.findFirstCompletelyVisibleItemPosition() : manager.findFirstVisibleItemPosition());
            // When no row is found, for example in an empty list, the NullPointerException is
            // caught below and null is returned. The result is the row's timelineId, not its
            // talkId.
            Objects.requireNonNull(item);
            return item.getTalkInfo().timelineId;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public void initButtons() {
        // Wires the header and panel controls. It must run after initViews, which looks up
        // talkList and searchEditText. Each TalkClickListener index selects a different action.
        setupHeader();

        moreButton = findViewById(com.symerel.messages.app.R.id.header_button_more);
        moreButton.setOnClickListener(new TalkClickListener(this, 0));

        letterButton = findViewById(com.symerel.messages.app.R.id.header_button_letter);
        letterButton.setOnClickListener(new TalkClickListener(this, 1));

        // Both follow-up steps are posted 100 ms later, after the list and the floating-button
        // placeholder have been laid out.
        talkList.postDelayed(new TalkRunnable(this, 0), 100L);
        floatingButtonDummyView = findViewById(com.symerel.messages.app.R.id.floating_button_layout_dummy_view);
        floatingButtonDummyView.postDelayed(new TalkRunnable(this, 1), 100L);

        bottomLayout = findViewById(com.symerel.messages.app.R.id.bottom_layout);
        bottomDummyView = findViewById(com.symerel.messages.app.R.id.bottom_layout_dummy_view);
        searchLayout = findViewById(com.symerel.messages.app.R.id.search_layout);
        allDeleteButton = findViewById(com.symerel.messages.app.R.id.all_delete_button);
        // INVISIBLE rather than GONE keeps the space of the delete-all button in the search row.
        allDeleteButton.setVisibility(View.INVISIBLE);
        searchCloseButton = findViewById(com.symerel.messages.app.R.id.search_layout_close_button);

        SharedPreferences preferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
        // The search listeners are attached only when the search feature flag is on; otherwise the
        // search field has no watchers at all.
        if (preferences.getBoolean("KEY_SEARCH_WORD_ACTIVE_STATE", false)) {
            allDeleteButton.setOnClickListener(new TalkClickListener(this, 9));
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));
            searchEditText.setOnKeyListener(new TalkKeyListener(this));
            searchEditText.setOnFocusChangeListener(new FocusChangeHandler(this));
            searchCloseButton.setOnClickListener(new TalkClickListener(this, 10));

            // キーボード表示/非表示時の処理
            TalkRefreshListener keyboardListener = new TalkRefreshListener(this, 1);
            // The first child of the content frame is the root of this activity's layout. Its
            // global-layout listener is used to notice when the keyboard appears or disappears.
            View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, contentView, keyboardListener));
        }

        calendarLayout = findViewById(com.symerel.messages.app.R.id.calender_layout);
        calendarTopMarginView = findViewById(com.symerel.messages.app.R.id.calender_top_margin_view);
        calendarView = findViewById(com.symerel.messages.app.R.id.calender_view);

        // Below API 23 the calendar is fixed at 230 dp high with a 20 dp top margin. At density
        // 2.0 that is 460 px and 40 px; the int cast truncates any fraction.
        if (Build.VERSION.SDK_INT < 23) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            ViewGroup.LayoutParams layoutParams = calendarView.getLayoutParams();
            layoutParams.height = (int) (metrics.density * 230.0F);
            calendarView.setLayoutParams(layoutParams);

            layoutParams = calendarTopMarginView.getLayoutParams();
            layoutParams.height = (int) (metrics.density * 20.0F);
            calendarTopMarginView.setLayoutParams(layoutParams);
        }

        calendarView.setOnDateChangeListener(new CalendarDateListener(this));

        calendarReopenButton = findViewById(com.symerel.messages.app.R.id.calendar_reopen_button);
        calendarReopenButton.setOnClickListener(new TalkClickListener(this, 2));

        ImageButton closeButton = findViewById(com.symerel.messages.app.R.id.calendar_close_button);
        closeButton.setOnClickListener(new TalkClickListener(this, 3));

        // Only the favorites list shows the header search and calendar buttons, each controlled by
        // its own flag, KEY_SEARCH_WORD_ACTIVE_STATE or KEY_CALENDAR_JUMP_ACTIVE_STATE. A button
        // whose flag is off is set to GONE and gets no listener.
        if (favoriteMode) {
            ImageButton openButton = findViewById(com.symerel.messages.app.R.id.header_search);
            if (preferences.getBoolean("KEY_SEARCH_WORD_ACTIVE_STATE", false)) {
                openButton.setOnClickListener(new TalkClickListener(this, 4));
                openButton.setVisibility(View.VISIBLE);
            } else {
                openButton.setVisibility(View.GONE);
            }

            openButton = findViewById(com.symerel.messages.app.R.id.header_calendar);
            if (preferences.getBoolean("KEY_CALENDAR_JUMP_ACTIVE_STATE", false)) {
                openButton.setOnClickListener(new TalkClickListener(this, 5));
                openButton.setVisibility(View.VISIBLE);
            } else {
                openButton.setVisibility(View.GONE);
            }
        }
    }

    public void initViews() {
        // If the GROUP_ID extra matches no known group, finishWithError runs and nothing else is
        // set up. For this reason setupAll, onResume and onDestroy check the group info again.
        groupId = getIntent().getStringExtra("GROUP_ID");
        refreshGroup();

        if (getCurrentGroupInfo() == null) {
            finishWithError();
        } else {
            expireSubscriptionReminder = getIntent().getBooleanExtra("IS_EXPIRE_SUBSCRIPTION_REMINDER", false);
            // Mode 202 selects the favorites list; a missing extra defaults to 201, the timeline.
            favoriteMode = getIntent().getIntExtra("TALK_MODE", 201) == 202;
            backgroundView = findViewById(com.symerel.messages.app.R.id.background);
            swipeRefreshLayout = findViewById(com.symerel.messages.app.R.id.talk_swipe_refresh);
            talkList = findViewById(com.symerel.messages.app.R.id.talk);
            subscriptionLayout = findViewById(com.symerel.messages.app.R.id.subscription_state_layout);
            searchEditText = findViewById(com.symerel.messages.app.R.id.edit_search);

            handler.postDelayed(new TalkRunnable(this, 4), 200L);

            TalkClickListener talkListener = new TalkClickListener(this, 6);
            fab.setOnClickListener(talkListener);

            talkList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // Once the list can no longer scroll up, meaning it is at the top,
                    // pull-to-refresh is re-evaluated.
                    if (!view.canScrollVertically(-1)) {
                        updateSwipeRefreshEnabled();
                    }
                }
            });

            // The adapter is stored in the field and also kept in a local for the helper below.
            // The callback object handles every user action on a talk item.
            TalkListAdapter adapter = talkAdapter = new TalkListAdapter(true, BitmapUtils.createSearchFilter(searchWord), new TalkItemBase.TalkItemBaseState() {
                @Override
                public boolean onOpenAllUnreadsRequest(Talk talk) {
                    showAlert(AlertDialogs.DialogStyle.QUESTION, getString(com.symerel.messages.app.R.string.open_all_unreads_confirm), new OpenAllUnreadsListener(ActivityTalk.this));
                    return true;
                }

                @Override
                public void onItemPlayed(Talk talk, int position) {
                    // Records the playback position, logs a media-play event with the talent's
                    // name (or the group name when the talent is unknown), and seeks the shared
                    // player only when this talk is its current one.
                    talkAdapter.updateItemPosition(talk.talkId, position);
                    ActivityTalk activity = ActivityTalk.this;
                    TalentInfo talentInfo = AppDatabaseExtensionKt.getTalentInfo(new AppDatabase(activity), talk.talentId);
                    String talentName;
                    if (talentInfo != null) {
                        talentName = talentInfo.getTalentName();
                    } else {
                        talentName = activity.getCurrentGroupInfo().groupName;
                    }
                    String screenName = activity.favoriteMode ? "favorite_list" : "timeline";
                    // The second element of the talk's original-id pair is the message id that
                    // analytics and the media URL request receive.
                    String messageId = talk.getOriginalId().getSecond();
                    AnalyticsEvents.logMediaPlay(activity, screenName, talentName, messageId);
                    if (MediaPlaybackTracker.isCurrentTalk(talk.talkId)) {
                        MediaPlaybackTracker.player.seekTo(position);
                    }
                }

                @Override
                public void onMediaPlayToggle(Talk item, int position, TalkItemBase.ItemState state, TalkItemBase.ItemHolder holder) {
                    // When isPlayingTalk is true, isCurrentTalk decides between pausing and
                    // restarting from the saved position. When it is false, a loading state is
                    // shown and the media URL is fetched; TalkMediaPlayCallback then starts
                    // playback.
                    talkAdapter.updateItemPosition(item.talkId, position);

                    if (MediaPlaybackTracker.isPlayingTalk(item.talkId)) {
                        if (MediaPlaybackTracker.isCurrentTalk(item.talkId)) {
                            MediaPlaybackTracker.pausePlayback(ActivityTalk.this);
                        } else {
                            int savedPosition = ActivityTalk.this.getSavedPosition(item);
                            MediaPlayer player = MediaPlaybackTracker.player;
                            player.seekTo(savedPosition);
                            MediaPlaybackTracker.startPlayback(ActivityTalk.this);
                            int duration = player.getDuration();
                            ((TalkMediaItem) holder).setDuration(duration);
                            ActivityTalk.this.logTalkScreen();
                        }
                    } else {
                        TalkMediaPlayCallback playback = new TalkMediaPlayCallback(ActivityTalk.this, item, holder);
                        TalkLoadingItem loadingItem = (TalkLoadingItem) state;
                        loadingItem.showLoading();
                        ApiClient.INSTANCE.requestMediaUrl(ActivityTalk.this, item.getOriginalId().getSecond(), new TalkMediaCallback(ActivityTalk.this, item, playback, loadingItem));
                    }
                }

                @Override
                public void onFanletterClick(Talk talk) {
                    if (!ActivityTalk.this.navigationLocked) {
                        navigationLocked = true;
                        // Request code 105, like 1102, 101 and 107 below, has no case in
                        // onActivityResult; returning from these screens only clears
                        // navigationLocked.
                        ActivityFanletterPreviewSend.launch(ActivityTalk.this, 105, talk.talkId, groupId, talk.talentId);
                    }
                }

                @Override
                public void onPositionChanged(Talk talk, int position) {
                    talkAdapter.updateItemPosition(talk.talkId, position);
                }

                @Override
                public boolean onFavoriteToggle(Talk talk) {
                    // Shows loading and sends the negated favorite flag; TalkFavoriteCallback
                    // handles the reply. true is returned at once, before the request finishes.
                    setLoading("default", true);
                    boolean subscribe = !talk.isFavorite;
                    Pair<TalkId.Kind, String> originalId = talk.getOriginalId();
                    TalkFavoriteCallback callback = new TalkFavoriteCallback(ActivityTalk.this, talk);
                    FavoriteRequest request = new FavoriteRequest(originalId, subscribe);
                    ApiClient.INSTANCE.execute(ActivityTalk.this, callback, ApiClient.defaultScope, request);
                    return true;
                }

                @Override
                public void onPhotoClick(Talk talk) {
                    if (!ActivityTalk.this.navigationLocked) {
                        navigationLocked = true;
                        // A photo opens the viewer and logs a media_show event with view
                        // "timeline" and type "photo".
                        ActivityShowPhoto.launchForResult(ActivityTalk.this, 1102, new TalkItemMedia(true, talk.talkId, null, null, null));
                        Bundle bundle = new Bundle();
                        bundle.putString("view", "timeline");
                        bundle.putString("type", "photo");
                        FirebaseAnalytics.getInstance(ActivityTalk.this).logEvent("media_show", bundle);
                    }
                }

                @Override
                public void onVideoClick(Talk talk) {
                    if (!ActivityTalk.this.navigationLocked) {
                        navigationLocked = true;
                        // A video opens the player and logs the same media_show event with type
                        // "video".
                        ActivityPlayMovie.start(ActivityTalk.this, 101, new TalkItemMedia(true, talk.talkId, null, null, null));
                        Bundle bundle = new Bundle();
                        bundle.putString("view", "timeline");
                        bundle.putString("type", "video");
                        FirebaseAnalytics.getInstance(ActivityTalk.this).logEvent("media_show", bundle);
                    }
                }

                @Override
                public void onTalkViewed(Talk talk) {
                    talkAdapter.refreshMediaState(ActivityTalk.this);
                    ActivityTalk.this.logTalkScreen();
                }

                @Override
                public void onWebLinkClick(Talk talk) {
                    if (!ActivityTalk.this.navigationLocked) {
                        navigationLocked = true;
                        // The web request is built from this talk's row in the local database.
                        ActivityWeb.launch(ActivityTalk.this, 107, LinkParams.toWebRequest(new AppDatabase(ActivityTalk.this).getTalkInfo(talk.talkId)));
                    }
                }

                @Override
                public void onSenderClick(Talk talk) {
                    String talentId = talk.talentId;
                    // Ignored while busy. With a talent id and a current group that needs no
                    // payment, the talent's paying group is looked up: if not yet subscribed, the
                    // payment dialog opens; if subscribed, that group is refreshed. Every other
                    // case ends in showSubscriptionCheck.
                    if (!isBusy()) {
                        if (talentId != null) {
                            TalentInfo talentInfo = AppDatabaseExtensionKt.getTalentInfo(new AppDatabase(ActivityTalk.this), talentId);
                            String talentName = talentInfo != null ? talentInfo.getTalentName() : "";
                            AnalyticsEvents.logPurchaseCheck(ActivityTalk.this, getCurrentGroupInfo().groupName, talentName);

                            if (!getCurrentGroupInfo().isPaymentRequired()) {
                                GroupInfo groupInfo = AppDatabaseExtensionKt.getSenderTalentPaymentGroupInfo(new AppDatabase(ActivityTalk.this), talentId);
                                if (groupInfo != null) {
                                    if (groupInfo.isNotSubscribedYet()) {
                                        showPaymentDialog(groupInfo, getCurrentGroupInfo().groupName, "timeline");
                                        return;
                                    }

                                    refreshIfSubscribed(false, groupInfo.groupId);
                                    return;
                                }
                            }
                        } else {
                            // Without a talent id the purchase check is logged with an empty
                            // talent name, and the subscription dialog is shown for the group.
                            AnalyticsEvents.logPurchaseCheck(ActivityTalk.this, getCurrentGroupInfo().groupName, "");
                            talentId = null;
                        }

                        showSubscriptionCheck(talentId);
                    }
                }

                @Override
                public void onTranslate(Talk talk) {
                    // Translate and hide-translation share updateReadState, which receives TRUE or
                    // FALSE.
                    updateReadState(talk, Boolean.TRUE);
                }

                @Override
                public void onReplyClick(Talk talk) {
                    openReply(talk);
                }

                @Override
                public void onHideTranslation(Talk talk) {
                    updateReadState(talk, Boolean.FALSE);
                }

                @Override
                public void onLoadMore(Talk talk) {
                    loadPastMessages();
                }
            });

            // The helper drives scrolling to a target talk; it is registered as both a layout and
            // a scroll listener below.
            talkListHelper = new TalkListPriority(this, talkList, adapter, new TalkListCallback(this), true);
            FloatingActionButton scrollDownButton = findViewById(com.symerel.messages.app.R.id.scroll_down_button);
            ScrollDownButtonListener scrollListener = new ScrollDownButtonListener(scrollDownButton);
            swipeRefreshLayout.setOnRefreshListener(new TalkRefreshListener(this, 0));
            // Called while the adapter is still empty, so pull-to-refresh starts disabled.
            updateSwipeRefreshEnabled();

            // A vertical, non-reversed layout, so position 0 is the top item that scrollToTop and
            // updateSwipeRefreshEnabled use.
            talkList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            talkList.setFocusable(true);
            talkList.setAdapter(talkAdapter);
            talkList.addOnScrollListener(scrollListener);
            talkList.getViewTreeObserver().addOnGlobalLayoutListener(talkListHelper);
            talkList.addOnScrollListener(talkListHelper);

            // The factory reads groupId and favoriteMode only once, so both must be set before
            // this first call.
            TalkViewModel viewModel = getViewModel();

            // Four streams (talks, search results, errors, state) are each observed by a
            // TalkObserver with index 0 to 3, tied to this activity's lifecycle.
            talkObserver = new TalkObserver(this, 0);
            viewModel.bind(this);
            viewModel.getTalks().observe(this, talkObserver);
            viewModel.getSearchResults().observe(this, new TalkObserver(this, 1));
            viewModel.getErrors().observe(this, new TalkObserver(this, 2));
            viewModel.getState().observe(this, new TalkObserver(this, 3));

            // The favorites list never shows the banner; the timeline attaches a listener that
            // overrides nothing.
            if (favoriteMode) {
                subscriptionLayout.setVisibility(View.GONE);
            } else {
                subscriptionLayout.setEventListener(new SubscriptionLayout.SubscriptionEventListener() {
                });
            }

            // While this screen is in front, the volume keys control the music stream used for
            // media playback.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            FloatingActionButton unreadButton = findViewById(com.symerel.messages.app.R.id.scroll_to_unread_message_button);
            unreadButton.setOnClickListener(new TalkClickListener(this, 7));
            scrollDownButton.setOnClickListener(new TalkClickListener(this, 8));
            refreshMode = ApiClient.CachePolicy.ForceRefresh;
        }
    }

    public void loadPastMessages() {
        // Requests older messages for this group and logs a previous_message event with the group
        // name.
        setLoading("default", true);
        String groupName = getCurrentGroupInfo().groupName;

        Bundle bundle = new Bundle();
        bundle.putString("group", groupName);
        FirebaseAnalytics.getInstance(this).logEvent("previous_message", bundle);

        String targetGroupId = groupId;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                List list = (List) result;
                setLoading("default", false);
                SharedPreferences preferences = getSharedPreferences("hot_preference", MODE_PRIVATE);

                // On success a per-group flag records that past messages were loaded,
                // pull-to-refresh is turned off and the stats are marked.
                String key = "SETTING_PAST_MESSAGES_LOADED_OF_GROUP_" + groupId;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, true);
                editor.apply();

                swipeRefreshLayout.setEnabled(false);

                TalkStats.Companion.markLoaded(groupId);

                if (list.size() > 0) {
                    // Only the last returned reference is used. With three refs, index 2 is looked
                    // up in the database and handed to the list helper. The list elements must be
                    // TalkRef.
                    TalkInfo lastTalk = new AppDatabase(ActivityTalk.this).getTalkInfo(((TalkRef) list.get(list.size() - 1)).getTalkId());

                    talkListHelper.addTalk(lastTalk, false);
                }
            }

            @Override
            public void onError(String message) {
                setLoading("default", false);
                // A failure clears loading and shows the network-error alert.
                showAlert(AlertDialogs.DialogStyle.ERROR, getString(com.symerel.messages.app.R.string.fail_network_communication), new InfoAlertCallback(ActivityTalk.this));
            }
        };
        PastTalkRequest request = new PastTalkRequest(this, targetGroupId, this);
        ApiClient.INSTANCE.execute(this, callback, ApiClient.defaultScope, request);
    }

    public void updateReadState(Talk talk, Boolean translate) {
        // translate must be non-null. TRUE requests a translation from the server; FALSE drops the
        // stored one for this talk.
        if (translate) {
            setLoading("default", true);

            List<String> locales = LanguageUtils.getLanguages();
            ArrayList<String> languages = new ArrayList<>();

            // Chinese tags are renamed for the translation request and all others pass through,
            // then "en" is appended. For example [ja, zh-TW] becomes [ja, zh-CHT, en], and [en]
            // becomes [en, en].
            for (String locale : locales) {
                String language;
                switch (locale) {
                    case "zh-CN":
                    case "zh-Hans":
                        language = "zh-CHS";
                        break;

                    case "zh-TW":
                    case "zh-Hant":
                        language = "zh-CHT";
                        break;

                    default:
                        language = locale;
                        break;
                }

                languages.add(language);
            }

            languages.add("en");
            String messageId = talk.getOriginalId().getSecond();
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    String translation = (String) result;
                    setLoading("default", false);
                    TalkListAdapter adapter = talkAdapter;
                    // The translation is stored in the adapter under the talk id, and the whole
                    // list is redrawn.
                    adapter.translations.put(talk.talkId, translation);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String message) {
                    setLoading("default", false);
                    showAlert(AlertDialogs.DialogStyle.ERROR, getString(com.symerel.messages.app.R.string.fail_network_communication), new InfoAlertCallback(ActivityTalk.this));
                }
            };
            TranslationRequest request = new TranslationRequest(this, messageId, languages);
            ApiClient.INSTANCE.execute(this, callback, ApiClient.defaultScope, request);
        } else {
            String talkId = talk.talkId;
            talkAdapter.translations.remove(talkId);
            talkAdapter.notifyDataSetChanged();
        }
    }

    public void trackScreenView(boolean customized) {
        // Favorites logs favorite_list with no parameters. The timeline logs timeline with
        // is_customized_background set to "true" or "false".
        if (favoriteMode) {
            FirebaseAnalytics.getInstance(this).logEvent("favorite_list", null);
        } else {
            String value = String.valueOf(customized);
            Bundle bundle = new Bundle();
            bundle.putString("is_customized_background", value);
            FirebaseAnalytics.getInstance(this).logEvent("timeline", bundle);
        }
    }

    public void updateSwipeRefreshEnabled() {
        TalkListAdapter adapter = this.talkAdapter;
        // Enabled only when the list has items and the first one has the talk id "3:1". An empty
        // adapter always leaves pull-to-refresh disabled.
        swipeRefreshLayout.setEnabled(adapter.getItemCount() > 0 && adapter.getItem(0).talkId.equals("3:1"));
    }

    public void setupAll() {
        initViews();
        // Without group info initViews has shown the error and set up nothing more.
        if (getCurrentGroupInfo() == null) {
            return;
        }
        // Buttons are wired only after initViews has looked up the list and search views.
        initButtons();
        SavedPosition savedPosition = null;
        // Only the timeline restores a saved position; the favorites list passes null to the
        // scroller.
        if (!favoriteMode) {
            SharedPreferences preferences = getSharedPreferences("hot_preference", MODE_PRIVATE);

            String key = "SETTING_TALK_LIST_POSITION_OF_GROUP_" + groupId;
            String value = preferences.getString(key, null);

            if (value != null) {
                savedPosition = SavedPosition.Companion.deserialize(value);
            }
        }

        // The restore job replaces the current scroll job, and any previous job is cancelled
        // first.
        TalkListSubscription scroller = new RestorePositionScroller(true, talkList, talkAdapter, savedPosition);
        TalkListSubscription previous = listScroller;
        if (previous != null) {
            previous.cancel();
        }
        listScroller = scroller;
    }

    public void openReply(Talk talk) {
        if (!navigationLocked) {
            navigationLocked = true;
            // Focus leaves the search field before the reply screen opens; on return, request 103
            // gives it back through focusSearchField.
            searchEditText.clearFocus();
            ActivityTalkReply.launchReply(this, 103, talk.talkId);
        }
    }

    public final void refreshUnreadButton() {
        UnreadButtonHelper helper = unreadButtonHelper;
        // Does nothing until initUnreadButton has built the helper.
        if (helper != null) {
            helper.refresh(talkList);
        }
    }

    public void saveListPosition() {
        if (!favoriteMode) {
            // Only the timeline stores a position, under the same per-group key that getViewModel
            // and setupAll read. When no position is found the key is removed, so the next launch
            // restores nothing. apply writes the change asynchronously.
            SavedPosition savedPosition = ScrollStateUtils.loadSavedPosition(talkList);

            SharedPreferences preferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
            String key = "SETTING_TALK_LIST_POSITION_OF_GROUP_" + groupId;

            String value = savedPosition != null ? savedPosition.serialize() : null;
            SharedPreferences.Editor editor = preferences.edit();
            if (value != null) {
                editor.putString(key, value);
            } else {
                editor.remove(key);
            }

            editor.apply();
        }
    }

    public final void showTalkResult(TalkViewModelImpl.TalkResult res) {
        if (res != null) {
            // A result is held back when there is no state, when hasLetterDestination() returns
            // null, or when the content policy check fails. TALK is checked for an active state
            // and TALK_FORMER otherwise. Only a result that passes goes on to clear notifications
            // and scroll.
            TalkState state = (TalkState) getViewModel().getState().getValue();
            // 閲覧できない状態なら結果を保留する
            if (state != null && state.talk.hasLetterDestination() != null
                    ? !(state.isActive() ? ContentPolicy.TALK : ContentPolicy.TALK_FORMER).check(new FanclubContentHost(this))
                    : true) {
                // Only the first held-back result that carries a talk or a call talk is kept;
                // later ones are dropped.
                if (pendingScrollState == null && (res.talk != null || res.callTalk != null)) {
                    pendingScrollState = res;
                }
                return;
            }

            // The three notification tags are per group. For group "12" they are
            // "talk.12.message", "talk.12.subscription" and "talk.12.letter", each cancelled with
            // id 0.
            String prefix = "talk." + groupId;
            String messageTag = prefix + ".message";
            String subscriptionTag = prefix + ".subscription";
            String letterTag = prefix + ".letter";

            int sdkVersion = Build.VERSION.SDK_INT;
            Object service;
            // From API 23 the manager is looked up through ContextCompat; below that, it is looked
            // up by NOTIFICATION_SERVICE.
            if (sdkVersion >= 23) {
                service = ContextCompat.getSystemService(this, NotificationManager.class);
            } else {
                String serviceName;
                if (sdkVersion >= 23) {
                    serviceName = ContextCompat.getSystemServiceName(this, NotificationManager.class);
                } else {
                    serviceName = Context.NOTIFICATION_SERVICE;
                }
                service = serviceName != null ? getSystemService(serviceName) : null;
            }
            NotificationManager manager = (NotificationManager) service;
            if (manager != null) {
                manager.cancel(messageTag, 0);
                manager.cancel(subscriptionTag, 0);
                manager.cancel(letterTag, 0);
            }

            TalkInfo talk = res.talk;
            if (talk != null) {
                TalkListPriority helper = talkListHelper;
                // Any talk kind other than 1 is marked as a non-text target. An offset of -1 is
                // stored before the helper scrolls to the talk.
                helper.targetIsNonText = talk.kind.intValue() != 1;
                helper.targetTalk = talk;
                helper.targetOffset = -1;
                helper.scrollToTalk(talk);
            }

            TalkInfo callTalk = res.callTalk;
            // The call screen opens only when navigation is not locked and
            // SETTING_DISPLAY_INCOMING_CALL_SCREEN is true (the default). Navigation is locked
            // until request 104 returns.
            if (callTalk != null && !navigationLocked && getSharedPreferences("hot_preference", MODE_PRIVATE).getBoolean("SETTING_DISPLAY_INCOMING_CALL_SCREEN", true)) {
                navigationLocked = true;

                CallTalkItem item = new CallTalkItem(true, callTalk.getTalkId(), callTalk.getOriginalId(), callTalk.mediaDuration, callTalk.talentId, groupId);
                Intent intent = new Intent(this, ActivityCall.class);
                intent.putExtra("TALK_ITEM_CALL", item);
                BaseActivity2.TransitionType transition = BaseActivity2.TransitionType.FADE_IN_FADE_OUT;
                intent.putExtra("ANIMATION_TYPE", transition);
                startActivityForResult(intent, 104);
                BaseActivity2.applyTransition(this, transition);
            }
        }
    }

    public final void showSubscriptionCheck(String talentId) {
        // Fetches the consecutive subscription days with the cache allowed. A null count passes 0
        // and a failure passes -1, so the dialog receives three kinds of value.
        setLoading("default", true);
        ApiClient.requestSubscriptionDay(this, groupId, ApiClient.CachePolicy.RespectCache, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                ConsecutiveSubscriptionDay day = (ConsecutiveSubscriptionDay) result;
                setLoading("default", false);
                if (day.getCurrent() != null) {
                    showSubscriptionDialog(ActivityTalk.this, talentId, day.getCurrent());
                } else {
                    showSubscriptionDialog(ActivityTalk.this, talentId, 0L);
                }
            }

            @Override
            public void onError(String message) {
                setLoading("default", false);
                showSubscriptionDialog(ActivityTalk.this, talentId, -1L);
            }
        });
    }

    public static void showSubscriptionDialog(ActivityTalk activity, String talentId, long days) {
        // With a talent id the dialog is built for that talent with mode 1; otherwise it is built
        // for the group with mode 0.
        Dialog dialog = talentId != null
                ? new TalkSubscriptionDialog(activity, talentId, days, 1)
                : new TalkSubscriptionDialog(activity, activity.groupId, days, 0);
        dialog.show();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The dialog is widened to the full screen width (for example 1080 px becomes 1080) with
        // wrap-content height, after show() has been called.
        int width = (int) (metrics.widthPixels * 1.0);

        Window window = dialog.getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void initUnreadButton() {
        // With isReady true the helper is built, added as a scroll listener and refreshed at once.
        // Otherwise the flag is set and the same step runs again through a runnable 200 ms later.
        if (isReady) {
            FloatingActionButton fab = findViewById(com.symerel.messages.app.R.id.scroll_to_unread_message_button);
            unreadButtonHelper = new UnreadButtonHelper(fab,
                    this,
                    groupId,
                    favoriteMode,
                    true);
            talkList.addOnScrollListener(unreadButtonHelper);
            refreshUnreadButton();
        } else {
            isReady = true;
            handler.postDelayed(new TalkRunnable(this, 7), 200L);
        }
    }

    @Override
    public void onMenuItemSelected(TalkMenuFragment.MenuItem item) {
        // Each menu item opens its screen with the same right-in/right-out transition. Media,
        // favorites and share are ignored while busy; background, unread, keyword search and day
        // search are not.
        BaseActivity2.TransitionType transition = BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT;
        if (item.equals(TalkMenuFragment.MenuItem.MEDIA)) {
            if (!isBusy()) {
                String id = groupId;
                // The media list receives the current continuation and returns it under request
                // 110.
                String continuation = getViewModel().getContinuation();
                Intent intent = new Intent(this, ActivityMediaList.class);
                intent.putExtra("ID", id);
                intent.putExtra("CONTINUATION", continuation);
                intent.putExtra("ANIMATION_TYPE", transition);
                startActivityForResult(intent, 110);
                BaseActivity2.applyTransition(this, transition);
            }
        } else if (item.equals(TalkMenuFragment.MenuItem.FAVORITE)) {
            if (!isBusy()) {
                // The favorites list is another instance of this activity in mode 202; a result of
                // 3 from it, under request 109, closes this screen too.
                startTalk(this, 109, groupId, expireSubscriptionReminder, 202);
            }
        } else if (item.equals(TalkMenuFragment.MenuItem.BACKGROUND)) {
            // The background editor receives the current size of the background view in pixels,
            // and request 1007 redraws the list afterwards.
            int width = backgroundView.getWidth();
            int height = backgroundView.getHeight();
            String id = groupId;
            Intent intent = new Intent(this, ActivitySettingTalkBackground.class);
            intent.putExtra("GROUP_ID", id);
            intent.putExtra("BACKGROUND_WIDTH", width);
            intent.putExtra("BACKGROUND_HEIGHT", height);
            intent.putExtra("ANIMATION_TYPE", transition);
            startActivityForResult(intent, 1007);
            BaseActivity2.applyTransition(this, transition);
        } else if (item.equals(TalkMenuFragment.MenuItem.UNREAD)) {
            showAlert(AlertDialogs.DialogStyle.QUESTION, getString(com.symerel.messages.app.R.string.open_all_unreads_confirm), new OpenAllUnreadsListener(this));
        } else if (item.equals(TalkMenuFragment.MenuItem.SHARE)) {
            if (!isBusy()) {
                GroupInfo info = getCurrentGroupInfo();
                Object shareUrl;
                // A share URL that is a network URL is used as it is; otherwise a link is built
                // from the configured prefix and query parameters.
                if (URLUtil.isNetworkUrl(info.shareURL())) {
                    shareUrl = info.shareURL();
                } else {
                    // Dynamic Link の URL を組み立てる
                    Bundle linkParameters = new Bundle();
                    Bundle linkQuery = new Bundle();
                    linkParameters.putBundle("parameters", linkQuery);
                    Uri uri = Uri.parse(getString(com.symerel.messages.app.R.string.dynamic_link_uri,
                            info.groupId));
                    linkQuery.putParcelable("link", uri);
                    if ("https://share.example".matches("(https:\\/\\/)?[a-z0-9]{3,}\\.app\\.goo\\.gl$")
                            || "https://share.example".matches("(https:\\/\\/)?[a-z0-9]{3,}\\.page\\.link$")) {
                        linkParameters.putString("domain", "https://share.example".replace("https://", ""));
                    }
                    linkParameters.putString("domainUriPrefix", "https://share.example");
                    Bundle androidParameters = new Bundle();
                    androidParameters.putString("apn", getPackageName());
                    linkQuery.putAll(androidParameters);
                    Bundle iosParameters = new Bundle();
                    iosParameters.putString("ibi", "com.example.messages");
                    iosParameters.putString("isi", "APP_STORE_ID");
                    linkQuery.putAll(iosParameters);
                    // The link is built from the prefix's scheme, authority and path. Each
                    // non-null entry of the parameters bundle (link, apn, ibi, isi) is then
                    // appended as a query parameter using toString.
                    Uri dynamicLink = (Uri) linkParameters.getParcelable("dynamicLink");
                    if (dynamicLink == null) {
                        Uri.Builder uriBuilder = new Uri.Builder();
                        String prefix = linkParameters.getString("domainUriPrefix");
                        Objects.requireNonNull(prefix, "null reference");
                        Uri prefixUri = Uri.parse(prefix);
                        uriBuilder.scheme(prefixUri.getScheme());
                        uriBuilder.authority(prefixUri.getAuthority());
                        uriBuilder.path(prefixUri.getPath());
                        Bundle parameters = linkParameters.getBundle("parameters");
                        if (parameters != null) {
                            for (String key : parameters.keySet()) {
                                Object value = parameters.get(key);
                                if (value != null) {
                                    uriBuilder.appendQueryParameter(key, value.toString());
                                }
                            }
                        }
                        shareUrl = uriBuilder.build();
                    } else {
                        shareUrl = dynamicLink;
                    }
                }

                Intent shareIntent = new Intent().setAction("android.intent.action.SEND");
                // The calling package and, below, the calling activity are recorded under both the
                // androidx and the older support-library extra keys.
                shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", getPackageName());
                shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                Context context = this;
                Activity activity;
                // Unwraps context wrappers until an Activity is found. Since this object is itself
                // an Activity, the first pass stops here.
                while (true) {
                    if (!(context instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (activity != null) {
                    ComponentName componentName = activity.getComponentName();
                    shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                    shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                }
                Object[] formatArgs = new Object[2];
                String groupName = info.groupName;
                // Spaces are removed from the group name, so "My Group" becomes "MyGroup", which
                // fills two slots of the subject.
                String compactName = groupName.replace(" ", "");
                String subject = getString(com.symerel.messages.app.R.string.dynamic_link_subject,
                        getString(com.symerel.messages.app.R.string.dynamic_link_tag_app), compactName,
                        getString(com.symerel.messages.app.R.string.dynamic_link_tag_group), compactName);
                formatArgs[0] = subject;
                formatArgs[1] = shareUrl;
                // The share text joins the subject and the URL and is trimmed before it is sent as
                // plain text.
                String shareText = getString(com.symerel.messages.app.R.string.text_share, formatArgs);
                shareIntent.putExtra("android.intent.extra.TEXT", shareText.trim());
                shareIntent.setType("text/plain");
                shareIntent.setAction("android.intent.action.SEND");
                // The share carries text only, so any stream, clip data and the read-URI grant
                // are cleared.
                shareIntent.removeExtra("android.intent.extra.STREAM");
                shareIntent.setClipData(null);
                shareIntent.setFlags(shareIntent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser reports the selection through a broadcast to ShareBroadcastReceiver
                // carrying the group name. Request code 1 with FLAG_UPDATE_CURRENT means a later
                // share updates the same pending intent. From API 31 a mutability flag is
                // required, so FLAG_MUTABLE is added there.
                Intent receiverIntent = new Intent(this, ShareBroadcastReceiver.class);
                receiverIntent.putExtra("groupName", info.groupName);
                Intent chooserIntent = Intent.createChooser(shareIntent, null,
                        PendingIntent.getBroadcast(this, 1, receiverIntent,
                                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
                startActivity(chooserIntent);
                return;
            }
        } else if (item.equals(TalkMenuFragment.MenuItem.KEYWORD_SEARCH)) {
            // Keyword search logs a text search and then opens through a runnable 100 ms later;
            // day search logs a date search and opens the calendar at once.
            logSearchOpened(Boolean.TRUE);
            searchEditText.postDelayed(new TalkRunnable(this, 9), 100L);
        } else if (item.equals(TalkMenuFragment.MenuItem.DAY_SEARCH)) {
            logSearchOpened(Boolean.FALSE);
            setVisibleSection(TalkSection.CALENDAR_JUMP, View.VISIBLE);
        }
    }

    @Override
    public void scrollToTop() {
        // Does nothing when findTopPosition returns -1. Otherwise a TopScroller replaces the
        // current scroll job and the list scrolls smoothly to position 0.
        if (ScrollStateUtils.findTopPosition(talkList) != -1) {
            TalkListSubscription scroller = new TopScroller(talkList, talkAdapter, 1);
            TalkListSubscription previous = listScroller;
            if (previous != null) {
                previous.cancel();
            }
            listScroller = scroller;
            scroller.recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public boolean refreshIfSubscribed(boolean force, String id) {
        // When the parent reports that it refreshed, a runnable is posted one second later on a
        // new Handler. The parent's result is returned unchanged.
        boolean refreshed = super.refreshIfSubscribed(force, id);
        if (refreshed) {
            new Handler().postDelayed(new TalkRunnable(this, 2), 1000L);
        }
        return refreshed;
    }

    @Override
    public void purchaseSubscription(GroupInfo group) {
        // Starts the purchase flow for the group. Both onError and onCompleted reload the group
        // from the database and refresh only when it is now subscribed, ignoring the callback
        // arguments.
        SubscriptionDialogs.startPurchase(this, group, false, new SubscriptionDialogs.PurchaseCallback() {
            @Override
            public void onGroupChanged() {
                ActivityTalk.this.refreshGroup();
            }

            @Override
            public void onError(String message) {
                GroupInfo groupInfo = new AppDatabase(ActivityTalk.this).getGroupInfo(group.groupId);
                if (!groupInfo.isNotSubscribedYet()) {
                    ActivityTalk.this.refreshIfSubscribed(false, groupInfo.groupId);
                }
            }

            @Override
            public void onCompleted(boolean result) {
                GroupInfo groupInfo = new AppDatabase(ActivityTalk.this).getGroupInfo(group.groupId);
                if (!groupInfo.isNotSubscribedYet()) {
                    ActivityTalk.this.refreshIfSubscribed(false, groupInfo.groupId);
                }
            }

            @Override
            public void onFailure() {
                ActivityTalk.this.showPurchaseFailure();
            }
        });
    }

    public void focusSearchField() {
        // Posted 200 ms later so that the field can take focus once it is shown.
        searchEditText.postDelayed(new TalkRunnable(this, 6), 200L);
    }

    public int getLayoutResId() {
        // onCreate inflates whatever this returns.
        return com.symerel.messages.app.R.layout.activity_talk;
    }

    public final void updateCalendarLayout(Boolean showButtons, Boolean showReopenButton, Boolean showCalendar, int height) {
        // The calendar's visibility goes through setVisibleSection, so the panel rules and the
        // floating-button update apply. CHANGING transitions are enabled on both containers so
        // that size changes animate. A height of zero or less keeps the current height.
        calendarView.setVisibleButtons(showButtons);
        int reopenVisibility = showReopenButton.booleanValue() ? View.VISIBLE : View.GONE;
        calendarReopenButton.setVisibility(reopenVisibility);
        int calendarVisibility = !showCalendar.booleanValue() ? View.GONE : View.VISIBLE;
        setVisibleSection(TalkSection.CALENDAR_JUMP, calendarVisibility);
        swipeRefreshLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        calendarLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = calendarView.getLayoutParams();
            layoutParams.height = height;
            calendarView.setLayoutParams(layoutParams);
        }
    }

    public final void logTalkScreen() {
        AnalyticsEvents.logScreen(this, getTalkScreenName());
    }

    public final void logSearchOpened(Boolean textSearch) {
        // Logs which list (favorites or timeline) opened a search, the current talk id, and
        // whether it is a text or a date search.
        AnalyticsEvents.logSearch(this,
                favoriteMode ? AnalyticsEvents.SearchScreen.FAVORITE_TIMELINE
                        : AnalyticsEvents.SearchScreen.TIMELINE, currentTalkId,
                textSearch.booleanValue() ? AnalyticsEvents.SearchType.TEXT
                        : AnalyticsEvents.SearchType.DATE);
    }

    public void onListUpdated() {
    }

    @Override
    public final void onDestroy() {
        // The receiver is always unregistered. The list position is saved only when group info
        // exists, because otherwise the list views were never looked up.
        super.onDestroy();
        unregisterReceiver(callReceiver);
        if (getCurrentGroupInfo() != null) {
            saveListPosition();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops any fling in progress before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            talkList.stopScroll();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        // Playback pauses whenever the screen leaves the foreground; onResume resumes or rebinds
        // it.
        super.onPause();
        MediaPlaybackTracker.pausePlayback(this);
        MediaPlaybackTracker.bind(this);
    }

    @Override
    public final void onStop() {
        LinearLayout layout = this.searchLayout;
        // searchLayout is null when initButtons never ran (missing group), so the static flag then
        // keeps its previous value.
        if (layout != null) {
            wasSearchVisible = layout.getVisibility() == View.VISIBLE;
        }
        super.onStop();
    }

    public String getTalkScreenName() {
        return favoriteMode ? "favorite_list" : "timeline";
    }

    public final void postVisibilityUpdate(Boolean value) {
        // Runs 100 ms later on the bottom layout's queue. A null value leaves the floating button
        // as it is.
        bottomLayout.postDelayed(() -> {
            // With every panel closed the floating button shows again; with one open it hides.
            if (value != null) {
                fab.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        }, 100L);
    }

    /**
     * Starts this activity for a result with the group id, reminder flag and list mode; 201 opens
     * the timeline and 202 the favorites list.
     */
    public static void startTalk(Activity activity, int requestCode, String group, boolean expireSubscriptionReminder, int listMode) {
        Intent starter = new Intent(activity, ActivityTalk.class);
        starter.putExtra("GROUP_ID", group);
        starter.putExtra("IS_EXPIRE_SUBSCRIPTION_REMINDER", expireSubscriptionReminder);
        starter.putExtra("TALK_MODE", listMode);
        BaseActivity2.TransitionType transition = BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT;
        starter.putExtra("ANIMATION_TYPE", transition);
        activity.startActivityForResult(starter, requestCode);
        BaseActivity2.applyTransition(activity, transition);
    }

    /**
     * The three panels that setVisibleSection coordinates. Any value other than CALENDAR_JUMP or
     * TEXT_SEARCH is handled as the subscription banner.
     */
    public enum TalkSection {
        SUBSCRIPTION,
        TEXT_SEARCH,
        CALENDAR_JUMP;
    }
}
