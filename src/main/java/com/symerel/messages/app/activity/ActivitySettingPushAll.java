/*
 * Shows and edits the push notification settings for one push type, read from the launching intent
 * as 101, 102 or 103. onCreate picks the header title and the ApiRequest subclass from that type.
 * It wires a ViewPager2 and a hidden TabLayout to one shared PushTabConfigurator, observes the
 * view model's pushSettings, and then has PushSettingsUpdater load the settings with the chosen
 * request. From TIRAMISU on it also asks for the notification permission. finish always returns
 * pushList as a RESULT_OK result, and ActivitySettings then saves it.
 */
package com.symerel.messages.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import com.symerel.messages.app.R;

import util.TabListener;

import java.util.ArrayList;
import java.util.List;

import model.PushList;
import request.ApiRequest;
import viewmodel.PushViewModel;
import helper.DialogUtils;
import helper.NewsPushRequest;
import helper.PermissionRunnable;
import helper.PushSettingsUpdater;
import helper.PushSettingsObserver;
import helper.BlogPushRequest;
import helper.TalkPushRequest;
import com.symerel.messages.app.api.ApiClient;

/**
 * Push notification settings screen for talk, blog or news.
 */
public class ActivitySettingPushAll extends BaseActivity2 {
    /**
     * Typed as Object and filled lazily by getViewModel, which casts it to PushViewModel. It stays
     * null until the first call, so read it through that method.
     */
    public Object viewModel;

    /**
     * Double-checked locking means the model is looked up once per activity instance, and later
     * calls return the cached field. The ViewModelProvider reuses a model already in the
     * activity's store.
     */
    public PushViewModel getViewModel() {
        if (viewModel == null) {
            synchronized (this) {
                if (viewModel == null) {
                    viewModel = new ViewModelProvider(this, new PushViewModel.ViewModelFactory()).get(PushViewModel.class);
                }
            }
        }
        return (PushViewModel) viewModel;
    }

    /**
     * Intent extra holding the push type; a missing extra reads as 0, which getPushType rejects.
     */
    private static final String EXTRA_KEY_PUSH_TYPE = "pushType";
    public TabListener tabListener;
    /**
     * Returned under the "pushList" extra in finish; ActivitySettings reads it as a Serializable
     * and hands it to PushSettingsUpdater.save.
     */
    public ArrayList<PushList> pushList = new ArrayList<>();
    public TabLayoutMediator tabLayoutMediator;
    /**
     * Starts this screen for a result with a right-in/right-out transition. pushType must be 101,
     * 102 or 103, or onCreate throws. For example, ActivitySettings starts type 101 with request
     * code 102 and maps 102 back to 101 on return.
     */
    public static void start(Activity activity, int requestCode, int pushType) {
        Intent intent = new Intent(activity, ActivitySettingPushAll.class);
        intent.putExtra(EXTRA_KEY_PUSH_TYPE, pushType);
        TransitionType type = TransitionType.RIGHT_IN_RIGHT_OUT;
        intent.putExtra("ANIMATION_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
        BaseActivity2.applyTransition(activity, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_push_notification);

        tabListener = new TabListener(this);

        setupViews(savedInstanceState);


        showBackButton();
        int titleResId;
        // Type 0 has already thrown IllegalStateException in getPushType; any other value outside
        // 101 to 103 throws here, before the pager is set up.
        switch (getPushType()) {
            case 101:
                titleResId = R.string.title_setting_talk_push;
                break;
            case 102:
                titleResId = R.string.title_setting_blog_push;
                break;
            case 103:
                titleResId = R.string.title_setting_news_push;
                break;
            default:
                throw new IllegalArgumentException();
        }
        setHeaderTitle(getString(titleResId));

        // The pager adapter and the mediator get the same tabConfigurator, so tab titles come from
        // its items list by page position.
        ViewPager2 pager = findViewById(android.R.id.tabcontent);
        pager.setAdapter(new PushPagerAdapter(tabConfigurator, this));
        TabLayout layout = findViewById(android.R.id.tabs);
        layout.addOnTabSelectedListener(tabListener);
        layout.setVisibility(View.GONE);
        // The true argument turns on TabLayoutMediator's auto refresh of tabs when the adapter's
        // data changes.
        tabLayoutMediator = new TabLayoutMediator(layout, pager, true, tabConfigurator);

        // Observation follows this activity's lifecycle and is registered before the load below
        // starts.
        getViewModel().pushSettings.observe(this, new PushSettingsObserver(this));

        // Same type mapping as the title switch: 101 loads through TalkPushRequest, 102 through
        // BlogPushRequest and 103 through NewsPushRequest.
        int pushType = getPushType();
        ApiRequest pushRequest;
        switch (pushType) {
            case 101:
                pushRequest = new TalkPushRequest(ApiClient.INSTANCE);
                break;
            case 102:
                pushRequest = new BlogPushRequest(ApiClient.INSTANCE);
                break;
            case 103:
                pushRequest = new NewsPushRequest(ApiClient.INSTANCE);
                break;
            default:
                throw new IllegalArgumentException("Unknown push type: " + pushType);
        }
        PushSettingsUpdater.load(this, pushRequest);

        // POST_NOTIFICATIONS is a runtime permission only from TIRAMISU on, so earlier versions
        // skip the request. When a rationale should be shown, a PermissionRunnable is posted to
        // the main looper; otherwise the system prompt is requested directly, both with request
        // code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};

            if (DialogUtils.shouldShowRationale(this, permissions)) {
                new Handler(getMainLooper()).post(new PermissionRunnable(this, 0, permissions, 3));
            } else {
                ActivityCompat.requestPermissions(this, permissions, 0);
            }
        }
    }

    /**
     * Reads the extra on every call instead of caching it.
     */
    public final int getPushType() {
        int pushType = getIntent().getIntExtra(EXTRA_KEY_PUSH_TYPE, 0);
        if (pushType == 0) {
            throw new IllegalStateException("EXTRA_KEY_PUSH_TYPE should be specified");
        }
        return pushType;
    }


    /**
     * Every exit, back included, returns RESULT_OK with the current pushList, so the caller always
     * receives a list.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("pushList", pushList);
        setResult(Activity.RESULT_OK, data);

        super.finish();
    }

    public final PushTabConfigurator tabConfigurator = new PushTabConfigurator();
    public static final class PushTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
        public List<PushViewModel.PushItem> items = new ArrayList<>();

        @Override
        public void onConfigureTab(TabLayout.Tab tab, int position) {
            tab.setText(items.get(position).title);
        }
    }
}
