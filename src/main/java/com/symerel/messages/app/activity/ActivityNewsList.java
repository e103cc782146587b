/*
 * Shows the news list and opens articles, and also handles news push notifications. A push with
 * the article action reads its extras and may redirect straight to the fan club screen in a fresh
 * task. It does so when the push title starts with a notification prefix from the fan club tab
 * info saved in shared preferences, and the list is then never built. Otherwise, a push carrying a
 * known category, an article uuid and a url opens ActivityNewsDetail over the list, and setupViews
 * then places a NewsListFragment. The fragment reports clicks, loading and input locking back
 * through the NewsItemListener methods.
 */
package com.symerel.messages.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.util.NewsCategory;
import com.symerel.messages.remote.FanclubTabInfo;
import databinding.NewsListBinding;
import com.symerel.messages.app.R;
import newsdata.NewsData;
import newslist.NewsListContract;
import newslist.NewsListFragment;
import newsmodel.NewsListViewModel;
import newsmodel.NewsSelection;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ActivityNewsList extends BaseActivity2 implements NewsListContract.NewsItemListener {
    public static final int DEFAULT_ID = 0;
    /**
     * Set only in setupViews, so it stays null after a fan club redirect, and setInputLocked then
     * does nothing.
     */
    public NewsListFragment newsListFragment;
    public Object viewModel;

    /**
     * The detail screen reads the NewsData back under "newsData"; the transition is applied right
     * after the start so the new screen slides in from the right.
     */
    public final void openNewsDetail(NewsData newsData) {
        Intent intent = new Intent(this, ActivityNewsDetail.class);
        intent.putExtra("newsData", newsData);
        intent.putExtra("ANIMATION_TYPE", TransitionType.RIGHT_IN_RIGHT_OUT);
        startActivityForResult(intent, 0);
        applyTransition(this, TransitionType.RIGHT_IN_RIGHT_OUT);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_news_list);
        String action = getIntent().getAction();
        // An int flag: 0 skips setupViews, and any other value builds the list.
        int showList = 0;
        // A fan club push opens the fan club screen and skips the list setup.
        handlePush:
        {
            // Pushes with other actions, and normal launches, go straight to showing the list.
            if ("com.symerel.messages.app.news.article".equals(action)) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    String serviceUuid = extras.getString("service_uuid");
                    // The "news_uuid" extra carries a category name: "official" maps to Official,
                    // "fan-club" to FanClub, and anything else to null, which stops the article
                    // from opening below.
                    String newsCategory = extras.getString("news_uuid");
                    String articleUuid = extras.getString("article_uuid");
                    String url = extras.getString("url");
                    String title = extras.getString("title");
                    NewsCategory category;
                    if (Intrinsics.areEqual(newsCategory, "official")) {
                        category = NewsCategory.Official;
                    } else {
                        category = Intrinsics.areEqual(newsCategory, "fan-club") ? NewsCategory.FanClub : null;
                    }
                    // The fan club redirect is tried only for a non-empty title.
                    if (title != null && !title.isEmpty()) {
                        Object newsListViewModel = getNewsListViewModel();
                        Objects.requireNonNull(newsListViewModel);
                        SharedPreferences sharedPreferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
                        String fanclubUrl = "";
                        // When no tab info has been saved, an empty string is parsed instead; a
                        // null result from the parse skips the prefix search.
                        String tabInfoJson = sharedPreferences.getString("KEY_FC_CONTENTS_TAB_INFO_JSON_DATA", "");
                        List<FanclubTabInfo> tabInfos = FanclubTabInfo.Companion.extractTabInfoFromContentsInfo(tabInfoJson);
                        if (tabInfos != null) {
                            // The first tab with a non-empty prefix that starts the title wins.
                            // For example, with the title "FC: new photo", a tab with prefix "FC:"
                            // supplies its url, and any later tabs are not checked.
                            for (FanclubTabInfo fanclubTabInfo : tabInfos) {
                                String prefix = fanclubTabInfo.getNotification_prefix();
                                if (prefix == null || prefix.length() == 0
                                        || !title.startsWith(prefix)) {
                                    continue;
                                }
                                fanclubUrl = fanclubTabInfo.getUrl();
                                break;
                            }
                        }
                        if (!fanclubUrl.isEmpty()) {
                            FirebaseAnalytics.getInstance(this).logEvent("push", bundleOf("type", "FC"));
                            Intent intent = new Intent(this, ActivityFanclub.class);
                            // NEW_TASK with CLEAR_TASK removes this activity and the rest of its
                            // task, so back does not return to the list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("url", fanclubUrl);
                            intent.putExtra("ANIMATION_TYPE", TransitionType.FADE_IN);
                            startActivity(intent);
                            applyTransition(this, TransitionType.FADE_IN);
                            break handlePush;
                        }
                    }
                    // The category's ordinal is stored on NewsSelection before the detail opens;
                    // if any of the three values is missing, no article is opened.
                    if (category != null && articleUuid != null && url != null) {
                        NewsSelection selection = NewsSelection.INSTANCE;
                        NewsSelection.selectedType = category.ordinal();
                        openNewsDetail(new NewsData(articleUuid, "", url, serviceUuid, new Date()));
                    }
                    // Logged for every article push with extras that is not redirected, whether or
                    // not an article was opened.
                    FirebaseAnalytics.getInstance(this).logEvent("push", bundleOf("type", "NEWS"));
                }
            }
            // This is reached for normal launches and non-redirected pushes. Only break handlePush
            // leaves showList at 0 and skips setupViews.
            showList = 1;
        }
        if (showList != 0) {
            setupViews(bundle);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this).logEvent("top", bundleOf("view", "NEWS"));
    }

    /**
     * This is the same lazy, lock-guarded lookup as in ActivityNewsDetail. It is called only for a
     * push with a non-empty title.
     */
    private NewsListViewModel getNewsListViewModel() {
        if (this.viewModel == null) {
            synchronized (this) {
                if (this.viewModel == null) {
                    this.viewModel = new ViewModelProvider(this, new NewsListViewModel.Factory()).get(NewsListViewModel.class);
                }
            }
        }
        return (NewsListViewModel) this.viewModel;
    }

    @Override
    public final void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        setTitle(super.getString(R.string.news_list_title));
        NewsListFragment fragment = new NewsListFragment();
        this.newsListFragment = fragment;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace swaps out any fragment already in the news_list container, such as one restored
        // after recreation, instead of stacking a second one.
        transaction.replace(R.id.news_list, fragment);
        transaction.commit();
    }

    @Override
    public void setInputLocked(Boolean locked) {
        NewsListFragment fragment = this.newsListFragment;
        if (fragment != null) {
            // Unboxing makes a null argument throw a NullPointerException.
            boolean lockedValue = locked.booleanValue();
            NewsListBinding newsListBinding = fragment.binding;
            if (newsListBinding == null) {
                // Throws an UninitializedPropertyAccessException if the fragment's binding has not
                // been set yet; the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Locking input disables swiping between the list's pages.
            newsListBinding.viewPager.setUserInputEnabled(!lockedValue);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // Uses the same "default" key as the detail screen's page-load indicator.
        setLoading("default", loading);
    }

    @Override
    public void onNewsClick(NewsData newsData) {
        openNewsDetail(newsData);
    }

    /** The analytics event's one parameter. */
    private static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
