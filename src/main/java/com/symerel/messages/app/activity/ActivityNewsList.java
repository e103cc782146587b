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

/**
 * This is the news list screen. It is also the entry point for article push notifications, which
 * arrive with the article action and extras.
 */
public class ActivityNewsList extends BaseActivity2 implements NewsListContract.NewsItemListener {
    public static final int DEFAULT_ID = 0;
    public NewsListFragment newsListFragment;
    public Object viewModel;

    /**
     * The animation type goes in the extra and is also applied right away for the opening
     * transition.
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
        int i = 0;
        // A fan club push opens the fan club screen and skips the list setup.
        handlePush:
        {
            if ("com.symerel.messages.app.news.article".equals(action)) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    String string = extras.getString("service_uuid");
                    String string2 = extras.getString("news_uuid");
                    String string3 = extras.getString("article_uuid");
                    String string4 = extras.getString("url");
                    String string5 = extras.getString("title");
                    NewsCategory category;
                    // Only "official" and "fan-club" map to a category. Any other value leaves
                    // category null, so no detail opens, but the push is still logged and the list
                    // is shown.
                    if (Intrinsics.areEqual(string2, "official")) {
                        category = NewsCategory.Official;
                    } else {
                        category = Intrinsics.areEqual(string2, "fan-club") ? NewsCategory.FanClub : null;
                    }
                    // A fan club match is tried only when a non-empty title came with the push.
                    if (string5 != null && !string5.isEmpty()) {
                        Object viewModel2 = getNewsListViewModel();
                        Objects.requireNonNull(viewModel2);
                        Intrinsics.checkNotNull(this, "activity");
                        Intrinsics.checkNotNull(string5, "newsTitle");
                        SharedPreferences sharedPreferences = getSharedPreferences("hot_preference", 0);
                        String fanclubUrl = "";
                        // When no tab info has been stored, this falls back to an empty string. A
                        // null parse result is handled below.
                        String string6 = sharedPreferences.getString("KEY_FC_CONTENTS_TAB_INFO_JSON_DATA", "");
                        List<FanclubTabInfo> extractTabInfoFromContentsInfo = FanclubTabInfo.Companion.extractTabInfoFromContentsInfo(string6);
                        if (extractTabInfoFromContentsInfo != null) {
                            for (FanclubTabInfo fanclubTabInfo : extractTabInfoFromContentsInfo) {
                                String notification_prefix = fanclubTabInfo.getNotification_prefix();
                                // Null or empty prefixes are skipped, since every title starts
                                // with "". The first tab in stored order whose prefix starts the
                                // title wins.
                                if (notification_prefix == null || notification_prefix.length() == 0
                                        || !string5.startsWith(notification_prefix)) {
                                    continue;
                                }
                                fanclubUrl = fanclubTabInfo.getUrl();
                                break;
                            }
                        }
                        // An empty URL means no tab matched, so the push is treated as an ordinary
                        // article.
                        if (!fanclubUrl.isEmpty()) {
                            Intrinsics.checkNotNull(this, "context");
                            FirebaseAnalytics.getInstance(this).logEvent("push", bundleOf("type", "FC"));
                            Intrinsics.checkNotNull(fanclubUrl, "url");
                            Intent intent = new Intent(this, ActivityFanclub.class);
                            intent.setFlags(268468224);
                            intent.putExtra("url", fanclubUrl);
                            intent.putExtra("ANIMATION_TYPE", TransitionType.FADE_IN);
                            startActivity(intent);
                            applyTransition(this, TransitionType.FADE_IN);
                            break handlePush;
                        }
                    }
                    // The detail opens on top of the list only when category, article uuid and url
                    // are all present. The NewsData gets an empty second field and the current
                    // time.
                    if (category != null && string3 != null && string4 != null) {
                        NewsSelection selection = NewsSelection.INSTANCE;
                        Intrinsics.checkNotNull(category, "type");
                        // The selection is stored as the category ordinal, so reordering
                        // NewsCategory changes which tab a stored value means.
                        NewsSelection.selectedType = category.ordinal();
                        openNewsDetail(new NewsData(string3, "", string4, string, new Date()));
                    }
                    Intrinsics.checkNotNull(this, "context");
                    // This event is logged for every article push with extras that was not
                    // redirected, even when no detail was opened.
                    FirebaseAnalytics.getInstance(this).logEvent("push", bundleOf("type", "NEWS"));
                }
            }
            // This is reached for normal launches and non-redirected pushes. Only break handlePush
            // leaves i at 0 and skips setupViews.
            i = 1;
        }
        if (i != 0) {
            setupViews(bundle);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intrinsics.checkNotNull(this, "context");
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
        // The fragment is kept in a field so setInputLocked can reach its pager later.
        NewsListFragment newsListFragment2 = new NewsListFragment();
        this.newsListFragment = newsListFragment2;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.news_list, newsListFragment2);
        transaction.commit();
    }

    @Override
    public void setInputLocked(Boolean bool) {
        NewsListFragment newsListFragment2 = this.newsListFragment;
        if (newsListFragment2 != null) {
            boolean booleanValue = bool.booleanValue();
            NewsListBinding newsListBinding = newsListFragment2.binding;
            if (newsListBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            newsListBinding.viewPager.setUserInputEnabled(!booleanValue);
        }
    }

    @Override
    public void showLoading(boolean z) {
        setLoading("default", z);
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
