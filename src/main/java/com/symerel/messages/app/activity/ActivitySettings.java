/*
 * Builds the app's main settings list and routes each tapped row to its action. setupViews fills a
 * SettingsAdapter with the unread announcement count and two toggles stored in "hot_preference".
 * It then fetches announcements when the last recorded call is old enough and a resource flag
 * allows it. onItemClick switches on the row id to show confirm dialogs, start sub-screens for a
 * result or open a web page. onActivityResult saves push settings lists through
 * PushSettingsUpdater and, after the information list, refreshes the unread badge.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.db.AnnouncementDatabase;
import com.symerel.messages.app.db.dto.ProfileInfo;

import java.io.Serializable;
import java.util.Calendar;

import com.symerel.messages.app.R;

import ha.AlertDialogs;
import fa.FanclubContentHost;
import adapter.SettingsAdapter;
import util.ClearCacheTask;
import helper.AccountDeleter;
import helper.AnnouncementCallback;
import helper.ClearCacheCallback;
import helper.DeleteAccountCallback;
import helper.PushSettingsUpdater;
import helper.TalkPushRequest;
import helper.BlogPushRequest;
import helper.NewsPushRequest;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import request.ApiRequest;
import urls.ExternalUrls;
import com.symerel.messages.app.common.AnalyticsEvents;

/**
 * Main settings screen of the application.
 */
public class ActivitySettings extends BaseActivity2 implements AdapterView.OnItemClickListener {
    /**
     * Default for the int preferences read here: the unread count and AUTH_SERVICE, where 0 leads
     * to the register flow.
     */
    public static final int DEFAULT_CODE = 0;
    public SettingsAdapter settingsAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupViews(savedInstanceState);
    }

    @Override
    public final void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setHeaderTitle(getString(R.string.title_settings));
        showBackButton();

        ListView list = findViewById(R.id.activity_settings_list_layout);

        SharedPreferences prefs = new FanclubContentHost.FanclubPreferences(this, "hot_preference").preferences;
        boolean show = false;
        // Starting badge count for the information row; a 1002 result refreshes it later.
        int count = prefs.getInt("INFORMATION_UNREAD_COUNT", DEFAULT_CODE);
        // The first toggle listener backs SETTING_TOGGLE_LETTER_DISPLAY and the second backs
        // SETTING_DISPLAY_INCOMING_CALL_SCREEN. Both read true while their key is unset.
        settingsAdapter = new SettingsAdapter(this, count, new SettingsAdapter.ToggleListener() {
            // Each listener keeps its own preferences wrapper, made once when the listener is
            // created.
            final FanclubContentHost.FanclubPreferences host = new FanclubContentHost.FanclubPreferences(ActivitySettings.this, "hot_preference");

            @Override
            public void setChecked(boolean isChecked) {
                SharedPreferences.Editor editor = host.preferences.edit();
                editor.putBoolean("SETTING_TOGGLE_LETTER_DISPLAY", isChecked);
                // apply stores the value in memory at once and writes to disk in the background.
                editor.apply();
            }

            @Override
            public boolean get() {
                return host.preferences.getBoolean("SETTING_TOGGLE_LETTER_DISPLAY", true);
            }
        }, new SettingsAdapter.ToggleListener() {
            final FanclubContentHost.FanclubPreferences host = new FanclubContentHost.FanclubPreferences(ActivitySettings.this, "hot_preference");

            @Override
            public void setChecked(boolean isChecked) {
                SharedPreferences.Editor editor = host.preferences.edit();
                editor.putBoolean("SETTING_DISPLAY_INCOMING_CALL_SCREEN", isChecked);
                editor.apply();
            }

            @Override
            public boolean get() {
                return host.preferences.getBoolean("SETTING_DISPLAY_INCOMING_CALL_SCREEN", true);
            }
        });
        list.setAdapter(settingsAdapter);
        list.setOnItemClickListener(this);

        // Fetch announcements only when the last call is missing or at least three minutes old
        FanclubContentHost.FanclubPreferences stor = new FanclubContentHost.FanclubPreferences(this, "hot_preference");
        // Builds the key "KEY_API_CALL_TIME_KEY_API_USE_FOR_SYSTEM_INFO_UNREAD"; this method only
        // reads it.
        String key = String.format("%s_%s", "KEY_API_CALL_TIME", "KEY_API_USE_FOR_SYSTEM_INFO_UNREAD");
        Calendar apiCallTime = null;
        // contains separates a missing timestamp from a stored 0. A missing one leaves apiCallTime
        // null, which forces a fetch.
        if (stor.preferences.contains(key)) {
            apiCallTime = Calendar.getInstance();
            apiCallTime.setTimeInMillis(stor.preferences.getLong(key, 0));
        }

        if (apiCallTime != null) {
            final long apiCalled = apiCallTime.getTimeInMillis();

            final long APICALL_MIN_MILLISEC = 3 * 60 * 1000;

            // Math.abs means a stored time in the future also counts by its distance. For example,
            // a call 120000 ms ago is below 180000, so no fetch; one 200000 ms ago sets show.
            if (Math.abs(System.currentTimeMillis() - apiCalled) >= APICALL_MIN_MILLISEC) {
                show = true;
            }
        } else {
            show = true;
        }
        // Even when a fetch is due, none happens unless the enabled_information resource is true.
        if (show && getResources().getBoolean(R.bool.enabled_information)) {
            AnnouncementDatabase database = AnnouncementDatabase.from(this);
            AnnouncementCallback callback = new AnnouncementCallback(this);
            ApiClient.fetchInformation(this, database, true, callback);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. ActivitySettingPushAll sets RESULT_OK in
        // finish, so its returns always get past this check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102:
                case 103:
                case 112:
                    final int queryCode;
                    // Maps request codes back to the push types they were started with in
                    // onItemClick: 102 to 101 (talk), 103 to 102 (blog) and 112 to 103 (news). The
                    // outer cases make the default branch unreachable.
                    switch (requestCode) {
                        case 102:
                            queryCode = 101;
                            break;
                        case 103:
                            queryCode = 102;
                            break;
                        case 112:
                            queryCode = 103;
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown request code to map push type: " + requestCode);
                    }
                    // The list ActivitySettingPushAll put in its result, passed on to
                    // PushSettingsUpdater.save as a Serializable.
                    Serializable pushList = data.getSerializableExtra("pushList");
                    ApiRequest updateRequest;
                    switch (queryCode) {
                        case 101:
                            updateRequest = new TalkPushRequest(ApiClient.INSTANCE);
                            break;
                        case 102:
                            updateRequest = new BlogPushRequest(ApiClient.INSTANCE);
                            break;
                        case 103:
                            updateRequest = new NewsPushRequest(ApiClient.INSTANCE);
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown push type: " + queryCode);
                    }
                    PushSettingsUpdater.save(this, updateRequest, pushList);
                    break;
                // The information list was started with 1002. On return, the unread count is read
                // again from preferences and set on the adapter's information row.
                case 1002:
                    {
                        int count = getSharedPreferences("hot_preference", MODE_PRIVATE).getInt("INFORMATION_UNREAD_COUNT", DEFAULT_CODE);
                        settingsAdapter.informationItem.badgeCount = count;
                        settingsAdapter.notifyDataSetChanged();
                        break;
                    }
                // The other request codes used by onItemClick (101, 104, 107, 108, 109, 110, 111,
                // 113, 114 and 115) come here and do nothing.
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row ids are string resource ids, so the switch compares them with R.string constants.
        // Every tap is logged before the switch, even for ids with no case.
        TransitionType animationType = TransitionType.RIGHT_IN_RIGHT_OUT;
        AnalyticsEvents.logItemClick(this, (int) id);
        int type;
        final String query;
        switch ((int) id) {
            case R.string.settings_delete_cache:
                // Nothing happens until the user confirms; the negative and neutral buttons do
                // nothing.
                showConfirmDialog(AlertDialogs.DialogStyle.QUESTION, R.string.alert_delete_cache_confirm, R.string.alert_delete_cache_confirm_description, new DialogListener() {
                    @Override
                    public void onPositive() {
                        // The loading indicator shows before the cache task starts, and only after
                        // the user confirms.
                        ActivitySettings.this.setLoading("default", true);
                        // GlobalScope ties the launch below to no lifecycle, so the clear keeps
                        // running on the IO dispatcher even if this activity finishes first.
                        ClearCacheCallback callback = new ClearCacheCallback(ActivitySettings.this, 0);
                        // Clears the cache in a coroutine and reports to the callback
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ClearCacheTask(ActivitySettings.this, callback, null));
                    }

                    @Override
                    public void onNegative() {}

                    @Override
                    public void onNeutral() {}
                });
                break;
            case R.string.settings_delete_account:
                showConfirmDialog(AlertDialogs.DialogStyle.QUESTION, R.string.alert_delete_account_confirm, R.string.alert_delete_account_confirm_description, new DialogListener() {
                    @Override
                    public void onPositive() {
                        // The loading indicator shows before the delete request is sent, and only
                        // after the user confirms.
                        ActivitySettings.this.setLoading("default", true);
                        // The delete call uses the ForceRefresh cache policy, and
                        // DeleteAccountCallback receives the outcome.
                        AccountDeleter.delete(ActivitySettings.this, ApiClient.CachePolicy.ForceRefresh, new DeleteAccountCallback(ActivitySettings.this));
                    }

                    @Override
                    public void onNegative() {}

                    @Override
                    public void onNeutral() {}
                });
                break;
            case R.string.title_subscription_status:
                {
                    // Each sub-screen started for a result carries ANIMATION_TYPE and applies the
                    // same transition right after it starts.
                    Intent intent = new Intent(this, ActivitySubscriptionStatusList.class);
                    intent.putExtra("ANIMATION_TYPE", animationType);
                    startActivityForResult(intent, 111);
                    BaseActivity2.applyTransition(this, animationType);
                    break;
                }
            case R.string.settings_question:
                openQuestionPage();
                break;
            case R.string.title_app_info:
                {
                    Intent intent = new Intent(this, ActivityAppInfo.class);
                    intent.putExtra("ANIMATION_TYPE", animationType);
                    startActivityForResult(intent, 109);
                    BaseActivity2.applyTransition(this, animationType);
                    break;
                }
            // Request codes 102, 103 and 112 carry push types 101, 102 and 103; onActivityResult
            // depends on this pairing.
            case R.string.settings_talk_push:
                ActivitySettingPushAll.start(this, 102, 101);
                break;
            case R.string.settings_blog_push:
                ActivitySettingPushAll.start(this, 103, 102);
                break;
            case R.string.settings_news_push:
                ActivitySettingPushAll.start(this, 112, 103);
                break;
            case R.string.title_modify_profile:
                // Here 101 is a request code, not a push type.
                ActivitySettingProfile.start(this, 101, false);
                break;
            case R.string.title_setting_linked_to_fanclub:
                ProfileInfo info = getProfileInfo();
                // A missing profile, or a null or empty nickname, blocks the fanclub link; the
                // dialog's neutral callback opens the profile editor instead.
                if (info == null || info.nickName == null || info.nickName.isEmpty()) {
                    final String body = getString(R.string.fanclub_need_profile_dialog_text_from_settings);
                    showErrorDialog(AlertDialogs.DialogStyle.ERROR, null, body, R.string.common_ok, 0, 0, new DialogListener() {
                        @Override
                        public void onPositive() {}

                        @Override
                        public void onNegative() {}

                        @Override
                        public void onNeutral() {
                            ActivitySettingProfile.start(ActivitySettings.this, 101, false);
                        }
                    });
                } else {
                    {
                        Intent intent = new Intent(this, ActivityFanclubConfirmation.class);
                        intent.putExtra("passing", false);
                        intent.putExtra("ANIMATION_TYPE", animationType);
                        startActivityForResult(intent, 115);
                        BaseActivity2.applyTransition(this, animationType);
                    }
                }
                break;
            case R.string.title_links_to_external_service:
                // An AUTH_SERVICE of 0, including when it is unset, starts ActivityOpenId in
                // "register" mode. Any other value opens the linked account screen, and both use
                // request code 104.
                type = getSharedPreferences("hot_preference", MODE_PRIVATE).getInt("AUTH_SERVICE", DEFAULT_CODE);
                if (type == 0) {
                    ActivityOpenId.launch(this, 104, "register", null);
                } else {
                    Intent intent = new Intent(this, ActivityOpenIdAccount.class);
                    intent.putExtra("ANIMATION_TYPE", animationType);
                    startActivityForResult(intent, 104);
                    BaseActivity2.applyTransition(this, animationType);
                }
                break;
            case R.string.settings_sct:
                // The three document rows share ActivityEula.openEula and differ only by query and
                // request code: sct 114, terms 108 and privacy 110.
                final int requestCode = 114;
                query = "sct";
                ActivityEula.openEula(this, requestCode, query);
                break;
            case R.string.title_eula:
                final int termsRequestCode = 108;
                final String termsQuery = "terms";
                ActivityEula.openEula(this, termsRequestCode, termsQuery);
                break;
            case R.string.title_privacy_policy:
                final int privacyRequestCode = 110;
                final String privacyQuery = "privacy";
                ActivityEula.openEula(this, privacyRequestCode, privacyQuery);
                break;
            case R.string.settings_guide:
                // The guide URL comes from ExternalUrls entry 3 with appendRegion applied. It
                // opens in whichever app handles ACTION_VIEW, with no result and no transition.
                String urlString = appendRegion(ExternalUrls.getValue(3));
                {
                    Uri uri = Uri.parse(urlString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    break;
                }
            case R.string.settings_tutorial:
                Intent intent = new Intent(this, ActivityTutorial.class);
                intent.putExtra("ANIMATION_TYPE", animationType);
                startActivityForResult(intent, 113);
                BaseActivity2.applyTransition(this, animationType);
                break;
            case R.string.title_information_list:
                {
                    Intent informationIntent = new Intent(this, ActivityInformationList.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an ActivityInformationList already in the
                    // task and closes the activities above it. Code 1002 triggers the badge
                    // refresh on return.
                    informationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    informationIntent.putExtra("ANIMATION_TYPE", animationType);
                    startActivityForResult(informationIntent, 1002);
                    BaseActivity2.applyTransition(this, animationType);
                }
                break;
            case R.string.title_license_info:
                Intent lic = new Intent(this, ActivityLicenseInfo.class);
                lic.putExtra("ANIMATION_TYPE", animationType);
                startActivityForResult(lic, 107);
                BaseActivity2.applyTransition(this, animationType);
                break;
            // Rows with no case only get the analytics log.
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the settings screen view to analytics
        Bundle bundle = new Bundle();
        // Runs on every resume, so coming back from any sub-screen logs the view again.
        bundle.putString("view", "SETTINGS");
        FirebaseAnalytics.getInstance(this).logEvent("top", bundle);
    }
}
